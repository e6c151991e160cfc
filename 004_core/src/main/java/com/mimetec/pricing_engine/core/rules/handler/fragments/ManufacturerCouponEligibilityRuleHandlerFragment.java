/*
 * Eligibility fragment for the MACP type, which keeps the base's default of allowing mixing.
 */
package com.mimetec.pricing_engine.core.rules.handler.fragments;

import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * Spring's Order places lower values first, so 5000 sorts this fragment after the 2000 and 3000
 * fragments.
 */
@Order(5000)
public class ManufacturerCouponEligibilityRuleHandlerFragment extends AbstractEligibilityRuleHandlerFragment {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.MACP;
    }
}
