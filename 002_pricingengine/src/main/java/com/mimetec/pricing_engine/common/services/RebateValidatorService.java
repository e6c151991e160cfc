/*
 * Contract for running rebate validators on a partial result at three levels. The line item level
 * also takes the interval and current calculation base amount, the condition level takes an
 * amount, and the general level takes a line item summary result. Each returns a boolean outcome.
 */
package com.mimetec.pricing_engine.common.services;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;

import java.math.BigDecimal;

public interface RebateValidatorService {

	boolean executeLineItemRebateValidators(Context context, PartialResult<? extends SummaryResult> partialResult,
			LineItemSummaryResult lineItemSummaryResult, BigDecimal interval, BigDecimal currentCalculationBaseAmount);

	boolean executeConditionRebateValidators(Context context,
			PartialResult<? extends SummaryResult> partialResult, BigDecimal amount);

	boolean executeRebateValidators(Context context,
			PartialResult<? extends SummaryResult> partialResult, LineItemSummaryResult lineItemSummaryResult);

}
