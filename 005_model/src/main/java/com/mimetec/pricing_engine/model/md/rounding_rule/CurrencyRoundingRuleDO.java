/*
 * Carries the settings for rounding a currency amount: a RoundingMethod code, a count of decimal
 * places and a destination value, each nullable because the types are wrappers.
 */
package com.mimetec.pricing_engine.model.md.rounding_rule;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;

public interface CurrencyRoundingRuleDO extends ModelDto {
    RoundingMethod getRoundMethodCode();

    void setRoundMethodCode(RoundingMethod roundMethodCode);

    Integer getRoundDecimalCount();

    void setRoundDecimalCount(Integer roundDecimalCount);

    Integer getRoundDestinationValue();

    void setRoundDestinationValue(Integer roundDestinationValue);
}
