package com.mimetec.pricing_engine.common.eligibility;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import java.util.List;

/**
 * Processor for eligibilities related directly with line item (adhoc).
 */
public interface AdhocEligibilityProcessor {
    /**
     * Processes adhoc eligibilities.
     * @param context calculation context
     * @param eligibility current eligibility
     * @param childEligibilities list of child eligibilities
     */
    void processEligibilities(Context context, PromotionConditionEligibilitySO eligibility, List<PromotionConditionEligibilitySO> childEligibilities);

    void registerEligibilityToContextByParentID(Context context, EligibilityWrapper<PromotionConditionEligibilitySO> eligibility);
}
