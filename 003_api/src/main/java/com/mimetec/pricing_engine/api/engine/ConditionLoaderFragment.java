package com.mimetec.pricing_engine.api.engine;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import java.util.Collection;
import java.util.List;

/**
 * Plugin responsible for the promotion condition loading during the pricing calculation.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface ConditionLoaderFragment extends PCEPlugin<Context> {

    /**
     * Extracts a collection of active eligibility IDs for the promotions.
     *
     * @param context the context of the calculation containing the current transaction and session information.
     * @return the eligibility IDs that are active for the current transaction.
     */
    Collection<Long> getActivatedEligibilities(Context context);

    /**
     * Fetches the promotion conditions associated with the given eligibility ID.
     *
     * @param context       the context of the call.
     * @param eligibilityId the eligibility ID to load promotion conditions for.
     * @return the promotion conditions associated with the provided eligibility ID.
     */
    List<PromotionConditionSO> loadPromotionConditions(Context context, long eligibilityId);

    /**
     * Retrieves the rule associated with the given promotion condition wrapper.
     *
     * @param wrapper a {@link PromotionConditionWrapper} containing details required to
     *                identify and retrieve the condition rule.
     * @param context the context of the call.
     * @return the retrieved {@link PromotionConditionRuleSO} instance.
     */
    PromotionConditionRuleSO loadConditionRule(Context context, PromotionConditionWrapper wrapper);

    /**
     * Retrieves the promotion that the condition of the given {@link PromotionConditionWrapper} belongs to.
     *
     * @param wrapper a {@link PromotionConditionWrapper} containing details required to identify and retrieve the promotion.
     * @param context the context of the call.
     * @return the retrieved {@link PromotionSO} instance.
     */
    PromotionSO loadPromotionForCondition(Context context, PromotionConditionWrapper wrapper);

}
