/*
 * Decides whether a zero rebate is acceptable for a partial result, for subclasses in the
 * validator chain to call. It looks up the rebate condition rule for the result, narrowed to a
 * line item when a summary is given. For cash monetary discount rules a zero rebate passes if the
 * configuration allows it, if the result's rule processor is an external action, or if that
 * processor says the discount is not applicable. For any other rule it passes only when the rule
 * is a virtual discount.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;

public class ZeroRebateValidator {

    protected boolean isZeroRebateAllowed(final Context context, final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult) {
        // A null summary means the lookup runs without a line item key.
        RebatePromotionConditionRuleSO rule = PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult, context, (lineItemSummaryResult == null ? null : lineItemSummaryResult.getRetailTransactionLineItemKey()));
        if (PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(rule)) {
            Configuration configuration = context.getConfiguration();
            CalculationRuleProcessor ruleProcessor = partialResult.getCalculationRuleProcessor();
            // The checks short-circuit, so the rule processor is only consulted when the
            // configuration forbids zero rebates.
            return configuration.isAllowZeroRebate() || PromotionConditionRuleUtils.isExternalAction(ruleProcessor) || ruleProcessor.isDiscountNotApplicable();
        }
        return PromotionConditionRuleUtils.isVirtualDiscount(rule);
    }
}
