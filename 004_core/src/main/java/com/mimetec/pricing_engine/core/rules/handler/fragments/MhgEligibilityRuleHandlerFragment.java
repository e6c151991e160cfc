/*
 * Eligibility fragment for the MSTR type, which answers the mixing question from an MHG
 * eligibility's threshold-for-single-item flag.
 */
package com.mimetec.pricing_engine.core.rules.handler.fragments;

import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * Order 2000 is the lowest of the fragments shown, so Spring sorts this one first.
 */
@Order(2000)
public class MhgEligibilityRuleHandlerFragment extends AbstractEligibilityRuleHandlerFragment {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.MSTR;
    }

    @Override
    public boolean isMixingForbidden(final PromotionConditionEligibilitySO eligibility) {
        // Only MHG conditions are inspected. Null or any other eligibility type gives false.
        if (eligibility instanceof MHGPromotionConditionEligibilitySO) {

            MHGPromotionConditionEligibilitySO mhgEligibility = (MHGPromotionConditionEligibilitySO) eligibility;
            // Here the threshold-for-single-item flag is what forbids mixing; there is no separate
            // mixing flag on this condition.
            return mhgEligibility.getThresholdForSingleItemFlag();

        }
        return false;
    }
}
