package com.mimetec.pricing_engine.common.eligibility;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;

/**
 * Processor for threshold eligibilities.
 */
public interface ThresholdEligibilityProcessor {
    /**
     * Checks threshold eligibility.
     * @param context calculation context
     * @param eligibility current eligibility
     * @param <E> type of eligibility
     * @return eligibility status
     */
    <E extends ThresholdPromotionConditionEligibility> EligibilityStatus checkThresholdEligibility(Context context, EligibilityWrapper<E> eligibility);
}
