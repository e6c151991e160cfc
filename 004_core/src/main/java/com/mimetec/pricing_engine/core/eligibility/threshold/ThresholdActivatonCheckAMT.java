/*
 * Decides whether an AMT or AMTI threshold condition applies, using amounts only; quantities are
 * never read. A threshold amount above the limit amount makes the rule INVALID. Otherwise the
 * original item bucket's trigger amount must reach the threshold for ACTIVE, and anything less is
 * INACTIVE.
 */
package com.mimetec.pricing_engine.core.eligibility.threshold;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.eligibility.ThresholdActivationCheck;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import org.springframework.core.annotation.Order;

@Order(2000)
public class ThresholdActivatonCheckAMT implements ThresholdActivationCheck {

    @Override
    public boolean supports(ThresholdType thresholdType) {
        return ThresholdTypeEnum.AMT.is(thresholdType) || ThresholdTypeEnum.AMTI.is(thresholdType);
    }


    @Override
    public <E extends ThresholdPromotionConditionEligibility> EligibilityStatus activate(Context context,
                                                                                         EligibilityWrapper<E> eligibilityWrapper) {
        ThresholdPromotionConditionEligibility eligibility = eligibilityWrapper.getEligibility();
        Bucket<NormalizedItem> items = eligibilityWrapper.getOriginalItemBucket();

        // Equal values pass this check, for example a threshold of 100 with a limit of 100. A
        // larger threshold returns before the items are looked at.
        if (eligibility.getThresholdAmount().compareTo(eligibility.getLimitAmount()) > 0) {
            return EligibilityStatus.INVALID;
        }

        // Reaching the threshold exactly counts: a trigger of 100 against a threshold of 100 is
        // ACTIVE, while 99.99 is INACTIVE. compareTo ignores scale, so 100.0 equals 100.
        if (items.getTriggerAmount().compareTo(eligibility.getThresholdAmount()) >= 0) {
            return EligibilityStatus.ACTIVE;
        }

        return EligibilityStatus.INACTIVE;
    }
}
