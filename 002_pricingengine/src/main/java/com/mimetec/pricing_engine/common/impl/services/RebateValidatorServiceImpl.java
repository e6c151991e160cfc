/*
 * Runs the configured rebate validators and reports whether a proposed rebate may be applied. Each
 * of the three entry points walks its own validator list in order, asks only the validators whose
 * supports accepts the partial result, and stops with false at the first refusal. It returns true
 * when no supporting validator refuses, including when the list is empty.
 */
package com.mimetec.pricing_engine.common.impl.services;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.ConditionRebateValidator;
import com.mimetec.pricing_engine.api.result.LineItemRebateValidator;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.RebateValidator;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;

import java.math.BigDecimal;
import java.util.List;

/**
 * The three validator lists are independent; each one is consulted only by its matching execute
 * method.
 */
public class RebateValidatorServiceImpl implements RebateValidatorService {

	private List<LineItemRebateValidator> lineItemRebateValidators;
	private List<ConditionRebateValidator> conditionRebateValidators;
	private List<RebateValidator<?>> rebateValidators;

	public RebateValidatorServiceImpl(List<LineItemRebateValidator> positionRebateValidators,
									  List<ConditionRebateValidator> transactionRebateValidators,
									  List<RebateValidator<?>> rebateValidators) {
		this.lineItemRebateValidators = positionRebateValidators;
		this.conditionRebateValidators = transactionRebateValidators;
		this.rebateValidators = rebateValidators;
	}

	@Override
	public boolean executeLineItemRebateValidators(Context context, PartialResult<? extends SummaryResult> partialResult, LineItemSummaryResult lineItemSummaryResult, BigDecimal rebate, BigDecimal triggerAmount) {
		// The cast only changes the compile-time type argument so the validators can take a
		// PartialResult of SummaryResult. Because of erasure, nothing checks it at runtime.
		@SuppressWarnings("unchecked")
		PartialResult<SummaryResult> pr = (PartialResult<SummaryResult>) (PartialResult<?>) partialResult;
		for (LineItemRebateValidator positionRebateValidator : lineItemRebateValidators) {
			if (positionRebateValidator.supports(pr)) {
				// Short-circuits: validators after the first refusal are never called.
				if (!positionRebateValidator.isLineItemRebateAllowed(context, pr, lineItemSummaryResult, rebate, triggerAmount)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean executeConditionRebateValidators(Context context, PartialResult<? extends SummaryResult> partialResult, BigDecimal rebate) {
		@SuppressWarnings("unchecked")
		PartialResult<SummaryResult> pr = (PartialResult<SummaryResult>) (PartialResult<?>) partialResult;
		for (ConditionRebateValidator conditionRebateValidator : conditionRebateValidators) {
			if (conditionRebateValidator.supports(pr)) {
				if (!conditionRebateValidator.isConditionRebateAllowed(context, pr, rebate)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean executeRebateValidators(Context context, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
		// This list, unlike the other two, may be null, and then every rebate is allowed.
		if (rebateValidators != null) {
			// The raw type lets the wildcard partial result be passed to validators of any type
			// argument.
			for (RebateValidator validator : rebateValidators) {
				if (validator.supports(partialResult)) {
					if (!validator.isRebateAllowed(context, partialResult, lineItemSummaryResult)) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
