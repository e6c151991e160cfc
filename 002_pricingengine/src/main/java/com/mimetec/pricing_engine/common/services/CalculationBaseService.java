/*
 * Contract for the amounts rebates are calculated on. It picks the reference line item bucket for
 * a position rule from buckets keyed by eligibility ID, and gives the calculation base amount for
 * a transaction-level partial result. It also gives the current basket amount for a transaction
 * partial result and the current total calculation base for a position partial result.
 */
package com.mimetec.pricing_engine.common.services;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;

import java.math.BigDecimal;
import java.util.Map;

public interface CalculationBaseService {
	Bucket<LineItemSummaryResult> getReferenceLineItemSummaryResultBucketForPosition(
			PromotionConditionRuleSO rule,
			Map<Long, Bucket<LineItemSummaryResult>> bucketsByEligibilityId);

	BigDecimal getCalculationBaseAmountForTransaction(Context context, PartialResult<?> partialResult);

	BigDecimal calculateCurrentBasketAmount(Context context,
			TransactionPartialResult transactionPartialResult);

	BigDecimal calculateCurrentTotalPositionCalculationBaseAmountValueForPosition(Context context,
			PositionPartialResult positionPartialResult);
}
