package com.mimetec.pricing_engine.core.calculator_service;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandler;
import com.mimetec.pricing_engine.common.calculator_service.CalculatorService;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.RulePartialResultValues;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCalculatorPartialService<S extends SummaryResult> implements CalculatorService<S> {

	protected CalculationBaseService calculationBaseService;
	protected RebateValidatorService rebateValidatorService;

	/**
	 * all eligibility rule handlers that can be applied for the engine
	 */
	private List<EligibilityRuleHandler> eligibilityRuleHandlers = new ArrayList<>();

	public AbstractCalculatorPartialService(CalculationBaseService calculationBaseService, RebateValidatorService rebateValidatorService,
			List<EligibilityRuleHandler> eligibilityRuleHandlers) {
		this.calculationBaseService = calculationBaseService;
		this.rebateValidatorService = rebateValidatorService;
		this.eligibilityRuleHandlers = eligibilityRuleHandlers;
	}

	/**
	 * creates and adds all required information to the given partial result.
	 *
	 * @param partialResult result to initialize
	 */
	protected void initializeCustomPartialResultValues(final PartialResult<?> partialResult) {

		// adds necessary custom values for eligibility rules
		EligibilityPartialResultValues eligibilityCustomPartialResultValues = new EligibilityPartialResultValues();
		partialResult.addCustomPartialResultValue(eligibilityCustomPartialResultValues);

		// adds necessary custom values for rules
		RulePartialResultValues ruleCustomPartialResultValues = new RulePartialResultValues();
		partialResult.addCustomPartialResultValue(ruleCustomPartialResultValues);
	}

	/**
	 * get all eligibility rule handlers that can be applied on given result</br>
	 * this function will return the handlers already in the correct order
	 *
	 * @param partialResult current result
	 * @return all handlers to apply
	 */
	protected List<EligibilityRuleHandler> getEligibilityRuleHandlersForCalculation(final PartialResult<?> partialResult) {

		List<EligibilityRuleHandler> supportedHandlers = new ArrayList<>();

		for (EligibilityRuleHandler handler : eligibilityRuleHandlers) {
			if (handler.supports(partialResult)) {
				supportedHandlers.add(handler);
			}
		}

		return supportedHandlers;
	}

	protected Bucket<LineItemSummaryResult> getBaseLineItemSummary(final Context context, final PartialResult<S> currentPartialResult) {
		PromotionConditionRuleSO rule = currentPartialResult.getConditionRule();

		Bucket<LineItemSummaryResult> referenceLineItemSummaryResultBucket;
		if (isLineItemSummaryReferenceSearchRequired(rule)) {
			referenceLineItemSummaryResultBucket = searchLineItemSummaryReference(context, currentPartialResult);
		} else {
			PartialResultBase<?> currentPartialResultBase = currentPartialResult.getPartialResultBase();
			referenceLineItemSummaryResultBucket = currentPartialResultBase.getLineItemSummaryResultBucket();
		}
		return referenceLineItemSummaryResultBucket;
	}

	/**
	 * clones the line item summaries from the given result and remove all lost triggers for the calculation!
	 *
	 * @param currentPartialResult current partial result
	 */
	protected Bucket<LineItemSummaryResult> getLineItemSummaryBucketNoReduction(PartialResult<?> currentPartialResult) {
		// copy line item summary bucket
		PartialResultBase<?> currentPartialResultBase = currentPartialResult.getPartialResultBase();
		Bucket<LineItemSummaryResult> currentLineItemSummaries = currentPartialResultBase.getLineItemSummaryResultBucket();
		Bucket<LineItemSummaryResult> originalLineItemSummaryBucket = LineItemSummaryResultUtils
				.cloneLineItemSummaryResultBucket(currentLineItemSummaries);

		// reset all "lost" trigger
		LineItemSummaryResultUtils.clearLostTriggers(originalLineItemSummaryBucket);
		return originalLineItemSummaryBucket;
	}
}
