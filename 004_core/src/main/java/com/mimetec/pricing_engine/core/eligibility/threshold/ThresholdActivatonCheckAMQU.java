/*
 * Decides whether an AMQU threshold condition applies; AMQU needs both an amount and a quantity.
 * activate first checks the rule itself: the threshold amount and threshold quantity must each be
 * at or below their limits, or the result is INVALID. Then the original item bucket's trigger
 * amount and trigger quantity must both reach their thresholds for ACTIVE. If either falls short,
 * the result is INACTIVE.
 */
package com.mimetec.pricing_engine.core.eligibility.threshold;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.eligibility.ThresholdActivationCheck;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import org.springframework.core.annotation.Order;

@Order(4000)
public class ThresholdActivatonCheckAMQU implements ThresholdActivationCheck {

    @Override
    public boolean supports(ThresholdType thresholdType) {
        // Only AMQU is handled here; AMT and AMTI go to the amount-only check.
        return ThresholdTypeEnum.AMQU.is(thresholdType);
    }


    @Override
    public <E extends ThresholdPromotionConditionEligibility> EligibilityStatus activate(Context context,
                                                                                         EligibilityWrapper<E> eligibilityWrapper) {
        ThresholdPromotionConditionEligibility eligibility = eligibilityWrapper.getEligibility();
        Bucket<NormalizedItem> items = eligibilityWrapper.getOriginalItemBucket();

        // Validate whether the threshold limit amount and quantity are not less than the threshold amount and quantity
        // defined in the rule
        if (NumberUtils.compareBD(eligibility.getThresholdAmount(), eligibility.getLimitAmount()) <= 0
                && NumberUtils.compareBD(eligibility.getThresholdQuantity(), eligibility.getLimitQuantity()) <= 0) {

            // Check the criteria for the condition evaluates to true
            if (NumberUtils.compareBD(items.getTriggerAmount(), eligibility.getThresholdAmount()) >= 0
                    && NumberUtils.compareBD(items.getTriggerQuantity(), eligibility.getThresholdQuantity()) >= 0) {
                return EligibilityStatus.ACTIVE;
            } else {
                // For example, with thresholds of 50 and 3, a trigger amount of 60 and a trigger
                // quantity of 2 fail on quantity, so the result is INACTIVE.
                return EligibilityStatus.INACTIVE;
            }
        } else {
            // Reached when either threshold exceeds its limit, for example a threshold quantity of
            // 5 with a limit quantity of 4. The items are not examined in that case.
            return EligibilityStatus.INVALID;
        }
    }
}
