/*
 * Contract for the life of a partial result for one promotion condition. It is first created from
 * a condition wrapper and summary result, with the exclusive check handlers supplied, then
 * calculated, which may throw CalculationLimitException, and may later be recalculated against a
 * summary result.
 */
package com.mimetec.pricing_engine.common.result;

import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;

import java.util.List;

public interface PartialResultCalculator {
	PartialResult<?> createPartialResult(Context context, PromotionConditionWrapper conditionWrapper, SummaryResult summaryResult,
			List<ExclusiveCheckHandler> exclusiveCheckHandlers);
	
	void calculatePartialResult(final Context context, final PartialResult<?> partialResult) throws CalculationLimitException;

	void recalculatePartialResult(final Context context, final SummaryResult summaryResult,
			final PartialResult<?> partialResult);
}
