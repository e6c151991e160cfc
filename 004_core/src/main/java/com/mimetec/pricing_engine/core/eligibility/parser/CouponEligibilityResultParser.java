/*
 * Parser for COUP eligibilities that uses the inherited filing logic unchanged; at Spring order
 * 6000 it sorts after the other parsers shown.
 */
package com.mimetec.pricing_engine.core.eligibility.parser;

import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

@Order(6000)
public class CouponEligibilityResultParser extends AbstractEligibilityResultParser {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.COUP;
    }
}
