package com.mimetec.pricing_engine.api.calculation;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;

/**
 * <pre>
 * This interface is used in order to:
 *   1) check if given promotion conditions are exclusive to each other.
 *   2) check if a promotion condition can be applied in the current {@link Context} with the current {@link SummaryResult}.
 * </pre>
 *
 */
@Api
@ExtensionPoint(value= ExtensionType.Plugin)
public interface ExclusiveCheckHandler extends PCEPlugin<PromotionConditionSO> {

    /**
     * Return true if given two conditions should not be applied together - they are then assumed to be exclusive.
     *
     * @return
     */
    boolean isExclusiveTransactionCondition(PromotionConditionSO leftCondition, PromotionConditionSO rightCondition);

    /**
     * Return true if given condition should not be applied together with any line item condition - it is then assumed to be exclusive.
     *
     * @return
     */
    boolean isExclusiveLineItemCondition(PromotionConditionSO promotionConditionSO);

    /**
     * Checks whether the given condition can be applied with respect to the exclusive conditions in the summary.
     *
     * @param context
     * @param summary
     * @param promotionCondition
     * @return true if the given condition can be applied
     */
    boolean canApplyConditionExclusiveCheck(Context context, SummaryResult summary, PromotionConditionSO promotionCondition);


    /**
     * Checks whether the given exclusive condition can be applied in the current context.
     */
    boolean canApplyExclusiveCondition(Context context, PromotionConditionSO promotionConditionSO,Long partialResult);
}
