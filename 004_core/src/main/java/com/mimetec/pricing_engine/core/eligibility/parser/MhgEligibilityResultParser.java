/*
 * Parser for MSTR eligibilities that uses the inherited filing logic unchanged; its Spring order
 * 2000 is the lowest shown, so it sorts first.
 */
package com.mimetec.pricing_engine.core.eligibility.parser;

import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

@Order(2000)
public class MhgEligibilityResultParser extends AbstractEligibilityResultParser {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.MSTR;
    }
}
