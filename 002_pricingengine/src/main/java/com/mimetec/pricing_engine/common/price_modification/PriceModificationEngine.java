/*
 * Contract for computing price modification results from a partial result. The calculations cover
 * per-interval values for line item conditions, shares of a rule's total discount spread over
 * positions, mix-and-match values for one matching item, and transaction-level results, and each
 * returns a PriceCalculationResult. Two predicates classify a condition rule's rebate method as
 * percentage or total.
 */
package com.mimetec.pricing_engine.common.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;

import java.math.BigDecimal;

public interface PriceModificationEngine {

	PriceCalculationResult calculatePositionNonTotalConditionValue(Context context, BigDecimal interval,
			BigDecimal availableQuantity, PartialResult<?> partialResult,
			LineItemSummaryResult lineItemSummaryResult, BigDecimal currentCalculationBaseAmount);

	PriceCalculationResult calculatePositionTotalResult(Context context,
			PartialResult<?> partialResult, BigDecimal availableQuantity, boolean isLastInterval);

	/**
	 * Receives the rule's total discount, the available quantity and the total calculation base
	 * amount of the position, plus a flag for the last interval.
	 */
	PriceCalculationResult calculatePositionRebateShare(Context context,
			PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult, BigDecimal priceDerivationRuleTotalDiscount,
			BigDecimal availableQuantity, boolean lastInterval, BigDecimal totalPositionCalculationBaseAmount);

	PriceCalculationResult calculateMixAndMatchConditionValue(Context context, BigDecimal interval,
			MatchingItemSO matchingItem, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult);

	PriceCalculationResult calculateTransactionCalculationResult(Context context,
			PartialResult<?> partialResult);

	boolean isPercentageRebateMethod(PromotionConditionRuleSO rule);

	boolean isTotalRebateMethod(PromotionConditionRuleSO rule);
}
