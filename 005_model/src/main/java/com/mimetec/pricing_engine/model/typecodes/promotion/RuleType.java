package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * Code   Name Description Company Code
 * RB RebatingRule Rebating Rule X
 * MM Mix&MatchRule Mix and Match Rule X
 * NO Automatic NEW OPT Promotion Not needed for POS B Is included in the Promotion MA Promotion
 * GP Global Periodic Ad-Hoc Promotion - no store assignment
 * MA Automatic Promotion Fixed to One Promotion (no RULETYPEs allowed)
 * EX External Promotion
 */
public interface RuleType extends ValueTypeEnum<RuleType> {}
