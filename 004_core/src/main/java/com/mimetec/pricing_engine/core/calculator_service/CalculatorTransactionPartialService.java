package com.mimetec.pricing_engine.core.calculator_service;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandler;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.result.AbstractPartialResult;
import com.mimetec.pricing_engine.common.impl.result.RulePartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.core.result.TransactionSummaryResultHandler;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculatorTransactionPartialService extends AbstractCalculatorPartialService<TransactionSummaryResult> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CalculatorTransactionPartialService.class);
	private final TransactionSummaryResultHandler transactionSummaryResultHandler;

	public CalculatorTransactionPartialService(CalculationBaseService calculationBaseService, RebateValidatorService rebateValidatorService,
			List<EligibilityRuleHandler> eligibilityRuleHandlers, TransactionSummaryResultHandler transactionSummaryResultHandler) {
		super(calculationBaseService, rebateValidatorService, eligibilityRuleHandlers);
		this.transactionSummaryResultHandler = transactionSummaryResultHandler;
	}

	/**
	 * <p>Sets some necessary information to the partial result.</p>
	 * <p>The rebatable positions and the actual triggers of the LineItemSummaryResultBucket are initialised too.</p>
	 *
	 * @param context       The context associated to the partial result.
	 * @param partialResult The partial result to prepare.
	 */
	@Override
	public void preparePartialResult(Context context, PartialResult<TransactionSummaryResult> partialResult) {
		LOGGER.debug("[preparePartialResult] Entered");

		initializeCustomPartialResultValues(partialResult);

		if (CollectionUtils.isNotEmpty(partialResult.getLineItemSummaryResultBucket())) {
			// Clears the LineItemSummaryResultBucket of the partial result.
			LineItemSummaryResultUtils.clearLineItemSummaryResultBucket(partialResult.getLineItemSummaryResultBucket());

			// Initializes the rebatable positions of the partial result.
			((TransactionPartialResult) (Object) partialResult).initRebatablePositions(context);

			// Sets the actual trigger quantity and actual trigger amount for the current rebatable positions.
			initActualTriggers(context, partialResult);
		}

		LOGGER.debug("[preparePartialResult] Left");
	}

	/**
	 * Initializes the actual trigger quantities and amounts of the current partial result.
	 *
	 * @param context       The context associated to the partial result.
	 * @param partialResult The partial result to prepare.
	 */
	protected void initActualTriggers(Context context, PartialResult<TransactionSummaryResult> partialResult) {
		// for BP the points values of the base position are used, otherwise the rebate values
		boolean isBonusPointsCondition = partialResult.isBonusPointsCondition();

		Bucket<LineItemSummaryResult> partialLineItemSummaryResultBucket = partialResult.getLineItemSummaryResultBucket();

		// get base for current partial result
		Bucket<LineItemSummaryResult> baseLineItemSummaryResultBucket = getBaseLineItemSummary(context, partialResult);

		SaleReturnLineItem.Key baseKey;
		BigDecimal triggerQuantity;
		BigDecimal triggerAmount;

		for (LineItemSummaryResult baseLineItemSummaryResult : baseLineItemSummaryResultBucket) {

			baseKey = baseLineItemSummaryResult.getLineItem().getKey();
			LineItemSummaryResult summaryResult = partialLineItemSummaryResultBucket.getItemByLineItemKey(baseKey);

			if (summaryResult == null) {
				// base position is not part of the partial result
				continue;
			}
			if (isBonusPointsCondition) {
				triggerQuantity = baseLineItemSummaryResult.getTriggerQuantity().getValueForPoints();
				triggerAmount = baseLineItemSummaryResult.getTriggerAmount().getValueForPoints();
			} else {
				triggerQuantity = baseLineItemSummaryResult.getTriggerQuantity().getValueForRebate();
				triggerAmount = baseLineItemSummaryResult.getTriggerAmount().getValueForRebate();
			}
			summaryResult.getConditionValues().setActualTriggerQuantity(triggerQuantity);
			summaryResult.getConditionValues().setActualTriggerAmount(triggerAmount);
		}
	}

	/**
	 * whether the line item summary refers to another PartialResultLineItemSummaryResultBucket defined in RuleSO
	 *
	 * @param rule receipt rule promotion condition
	 * @return <code>true</code> if the rule defines a calculation base sequence, <code>false</code> otherwise
	 */
	@Override
	public boolean isLineItemSummaryReferenceSearchRequired(PromotionConditionRuleSO rule) {
		Long calculationBaseSequence = PromotionConditionRuleUtils.getCalculationBaseSequence(rule);
		return calculationBaseSequence != null;
	}

	/**
	 * Get the referenced LineItemSummaryResultBucket by a specific key
	 *
	 * @param context             context object
	 * @param currentPartialResult current partial result
	 * @return The referenced LineItemSummaryResultBucket object
	 */
	@Override
	public Bucket<LineItemSummaryResult> searchLineItemSummaryReference(Context context, PartialResult<TransactionSummaryResult> currentPartialResult) {
		SummaryResult summaryResult = context.getTransactionSummaryResult();

		Bucket<LineItemSummaryResult> referenceLineItemSummaryResultBucket = calculationBaseService.getReferenceLineItemSummaryResultBucketForPosition(currentPartialResult.getConditionRule(), summaryResult.getSequenceLineItemSummaries());
		if (referenceLineItemSummaryResultBucket == null) {
			// fall back to the bucket of the partial result base
			referenceLineItemSummaryResultBucket = currentPartialResult.getPartialResultBase().getLineItemSummaryResultBucket();
		}
		return referenceLineItemSummaryResultBucket;
	}

	/**
	 * Search the coupon eligibility list for the calculation base and set the
	 * related coupon count.
	 *
	 * @param context       the context object providing the transaction coupon information
	 * @param partialResult the partial result that is updated with the coupon count and interval limit
	 */
	@Override
	public void checkCoupons(Context context, PartialResult<TransactionSummaryResult> partialResult) {
		List<EligibilityWrapper<?>> couponEligibilityList = partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
		int couponEligibilitiesCount = couponEligibilityList.size();
		int intervalLimitFromCoupons = Integer.MAX_VALUE;

		if (partialResult.getForcedIntervalLimit() > 0) {
			intervalLimitFromCoupons = partialResult.getForcedIntervalLimit();
		}

		String firstCouponEligibilityCouponNumber = null;
		List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList = TransactionUtils.getRetailTransactionCouponSummaryList(context.getTransaction());
		for (EligibilityWrapper<?> eligibilityWrapper : couponEligibilityList) {
			CouponPromotionConditionEligibilitySO couponEligibility = (CouponPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility();

			// remember the first found coupon number
			if (firstCouponEligibilityCouponNumber == null) {
				firstCouponEligibilityCouponNumber = couponEligibility.getCouponNumber();
			}

			boolean isNotConsumed;

			CouponConsumptionCode typeCode = couponEligibility.getConsumptionTypeCode();

			isNotConsumed = CouponConsumptionCodeEnum.NOT_CONSUMED.is(typeCode);

			int couponCount = TransactionUtils.getRemainingCouponCountForCouponNumber(retailTransactionCouponSummaryList,
					couponEligibility.getCouponNumber(), isNotConsumed);

			if (isNotConsumed) {
				if (couponCount < 1) {
					// if status is "Not Consumed", then at least one coupon has to be present
					intervalLimitFromCoupons = 0;
				}
			} else {
				// consumed coupons: the interval limit is restricted to the remaining coupon count
				intervalLimitFromCoupons = Math.min(intervalLimitFromCoupons, couponCount);
			}

			// store the coupon information in the partial result
			partialResult.setCouponCount(couponEligibilitiesCount);
			partialResult.setIntervalLimitFromCoupons(intervalLimitFromCoupons);
		}
	}


	/**
	 * <p>Computes the rebate.</p>
	 *
	 * @param context              The context associated to the <code>PartialResult</code>
	 * @param partialResult        The partial result to calculate
	 */
	@Override
	public void calculateRebate(Context context, PartialResult<TransactionSummaryResult> partialResult) {
		LOGGER.debug("ENTER [calculateRebate]");
		// Initializes the condition rule of the partial result if necessary.
		PromotionConditionRuleSO rule = PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult, context, null);
		if (rule != null) {
			partialResult.setConditionRule(rule);
		}

		// filter line item summary result for full positions
		Bucket<LineItemSummaryResult> workingLineItemSummaryResultBucket = PartialResultUtils
				.filterBucketForFullyPricedLineItemSummaryResults(context, partialResult, partialResult.getLineItemSummaryResultBucket());

		// set filtered partial result
		if (PartialResultUtils.isFullyPricedCondition(partialResult)) {
			partialResult.getLineItemSummaryResultBucket().clear();
			partialResult.getLineItemSummaryResultBucket().addAll(workingLineItemSummaryResultBucket);
		}

		// set the used trigger
		// it could be different from the actual trigger caused by the filtering on the full positions
		for (LineItemSummaryResult lineItemSummaryResult : workingLineItemSummaryResultBucket) {
			// only positions valid for calculation get the used trigger
			boolean positionCanBeUsedForCalculation = partialResult.isLineItemValidForCalculation(true, lineItemSummaryResult);
			if (positionCanBeUsedForCalculation) {
				lineItemSummaryResult.getConditionValues().setUsedTriggerQuantity(lineItemSummaryResult.getConditionValues().getActualTriggerQuantity());
				lineItemSummaryResult.getConditionValues().setUsedTriggerAmount(lineItemSummaryResult.getConditionValues().getActualTriggerAmount());
			}
		}

		partialResult.increaseRealIntervalCount();
		LOGGER.debug("LEAVE [calculateRebate]");
	}

	@Override
	public void applyPriceDerivationRule(Context context, PartialResult<TransactionSummaryResult> partialResult) {
		LOGGER.debug("ENTER [applyPriceDerivationRule]");

		List<EligibilityRuleHandler> supportedHandlers = getEligibilityRuleHandlersForCalculation(partialResult);
		if (supportedHandlers.isEmpty()) {
			// price derivation rule will not be executed
			return;
		}

		// apply simple transaction rules for simple eligibilities first
		for (EligibilityRuleHandler handler : supportedHandlers) {
			if (!handler.applyTransactionRulesForSimpleEligibilities(context, partialResult)) {
				// apply false means that there are no valid eligibilities and next checks can be skipped
				LOGGER.debug("LEAVE [applyPriceDerivationRule]");
				return;
			}
		}

		// after this, the interval relevant rules should be applied
		for (EligibilityRuleHandler handler : supportedHandlers) {
			if (!handler.applyTransactionRulesForIntervalEligibilities(context, partialResult)) {
				// apply false means that there are no valid eligibilities and next checks can be skipped
				LOGGER.debug("LEAVE [applyPriceDerivationRule]");
				return;
			}
		}

		if (! isManualEligibilityTriggeredForInterval(context, partialResult)) {
			// Avoids to apply a manual trigger more than once.
			return;
		}

		// complete the interval information after all interval rules are applied
		PartialResultUtils.commitIntervalInformation(partialResult, true);
		partialResult.increaseRealIntervalCount();

		if (partialResult.getPartialResultPositionEligibilitiesCount(true) == 0) {
			// no eligibilities can be applied because the transaction rules have reset everything
			LOGGER.debug("LEAVE [applyPriceDerivationRule]");
			return;
		}

		//Next intervals
		calculateNextIntervals(context, partialResult, supportedHandlers);

		LOGGER.debug("LEAVE [applyPriceDerivationRule]");
	}

	/**
	 * <p> This function applies the remaining intervals.
	 * <p> The number of intervals is limited by the interval limit given by the coupon eligibility,
	 * <p> and before each interval the coupon count of the partial result is checked.
	 *
	 * @param context			  Context object of the calculation
	 * @param partialResult		  PartialResult object with the results of the calculation
	 * @param supportedHandlers	  List of supported EligibilityRuleHandler
	 */
	protected void calculateNextIntervals(Context context, PartialResult<?> partialResult, List<EligibilityRuleHandler> supportedHandlers) {

		//Interval limit to calculate the remaining intervals specified by the coupon eligibility
		int intervalLimitFromCoupons = PartialResultUtils.getIntervalLimitForCoupons(partialResult);

		//While the number of intervals be less than the interval count limit, and there are coupons available, run:
		int i = 1;
		while (i < intervalLimitFromCoupons && PartialResultUtils.checkCouponCountForPartialResult(context, (AbstractPartialResult<?>) partialResult)) {
			//Clear interval
			PartialResultUtils.clearIntervalInformation(partialResult, true);

			//Calculation of next interval
			boolean proceed = true;
			for (EligibilityRuleHandler handler : supportedHandlers) {
				if (!handler.applyNextTransactionIntervalRulesForEligibility(context, partialResult)) {
					// apply false means that there are no valid intervals and next checks can be skipped
					proceed = false;
					break;
				}
			}

			if (! proceed) {
				break;
			}

			if (! isManualEligibilityTriggeredForInterval(context, partialResult)) {
				// Avoids to apply a manual trigger more than once.
				break;
			}

			//Completion of interval (if complete)
			PartialResultUtils.commitIntervalInformation(partialResult, true);
			partialResult.increaseRealIntervalCount();

			i++;
		}
	}

	/**
	 * Check if a manual eligibility is triggered in current interval.
	 *
	 * <p>A manual trigger that was already used in a previous interval of the partial result is not applied again.
	 *
	 * @param context				Context object
	 * @param partialResult		  	Result object
	 * @return							<code>true</code> manual eligibility can be triggered, <code>false</code> otherwise.
	 */
	protected boolean isManualEligibilityTriggeredForInterval(Context context, PartialResult<?> partialResult) {
		PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
		if (conditionWrapper.getManualEligibility() != null) {
			ManualPromotionTrigger manualTriggerForOverride = PartialResultUtils
					.getManualTriggerForTransactionFromContext(context, conditionWrapper.getManualEligibility(), conditionWrapper.getManualTriggerAddend());
			RulePartialResultValues rulePartialResultValues = partialResult.getCustomPartialResultValue(RulePartialResultValues.class);
			if (rulePartialResultValues.getUsedManualPromotionTriggers().contains(manualTriggerForOverride)) {
				return false;
			}
			rulePartialResultValues.getUsedManualPromotionTriggers().add(manualTriggerForOverride);
		}
		return true;
	}

	protected void setActualRebateBase(Context context, TransactionPartialResult transactionPartialResult) {
		BigDecimal actualRebateBase = transactionSummaryResultHandler.getActualRebateBase(context, (PartialResult) transactionPartialResult);
		transactionPartialResult.setRebateBase(actualRebateBase);
	}

	@Override
	public boolean distributeRebate(Context context, PartialResult<TransactionSummaryResult> partialResult) {
		LOGGER.trace("ENTER [distributeRebate]");
		TransactionPartialResult transactionPartialResult = (TransactionPartialResult) (Object) partialResult;

		setActualRebateBase(context, transactionPartialResult);

		LOGGER.trace("LEAVE [distributeRebate]");
		return partialResult.getRebateDistributionProcessor().distributeTransactionRebate(context, (PartialResult) transactionPartialResult);
	}
}
