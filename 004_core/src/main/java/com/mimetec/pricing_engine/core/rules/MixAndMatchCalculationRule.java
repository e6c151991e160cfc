/*
 * Applies mix-and-match promotions at position level by walking the item bucket and adding up,
 * item by item, the quantity and amount each usable line item contributes until the interval limit
 * is met. Contributing line items are recorded on the partial result. Once the last eligibility of
 * the interval has been processed, MixAndMatchRuleCalculator computes the price change. When
 * mixing is forbidden, a successful pass removes the item it used from the bucket, clears the
 * interval information and runs again on what is left. Follow-on intervals are started through
 * applyRuleToNextInterval with a fresh context that re-enters position processing. The item-level
 * and transaction-level entry points return null and false.
 */
package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.rules.calculation.MixAndMatchRuleCalculator;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.core.rules.calculation.CalculationRuleItemResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Mix and Match calculation rules class
 *
 */
@Order(3000)
public class MixAndMatchCalculationRule extends AbstractCalculationRule {

	/**
	 * Computes the actual mix-and-match price change for an interval, and it is reached only
	 * through applyRuleOnInitialInterval and finishEligibilityProcessing.
	 */
	private MixAndMatchRuleCalculator mixAndMatchRuleCalculator;

	/**
	 * Constructor
	 * 
	 * @param objectFactory PricingEngineObjectFactory
	 * @param priceModificationEngine PriceModificationEngine
	 * @param rebateValidatorService RebateValidatorService
	 * @param mixAndMatchRuleCalculator MixAndMatchRuleCalculator
	 */
	public MixAndMatchCalculationRule(PricingEngineObjectFactory objectFactory, PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService,
			MixAndMatchRuleCalculator mixAndMatchRuleCalculator) {
		super(objectFactory, priceModificationEngine, rebateValidatorService);
		this.mixAndMatchRuleCalculator = mixAndMatchRuleCalculator;
	}

	/**
	 * Get the rule type
	 * 
	 * @return ruleType RuleType
	 */
	@Override
	public RuleType getRuleType() {
		return RuleTypeEnum.MM;
	}

	/**
	 * The method get the price modification method for a given rule
	 * 
	 * @param promotionConditionRuleSO PromotionConditionRuleSO
	 * @return price modification method to apply String
	 */
	@Override
	public String getPriceModificationMethodCode(PromotionConditionRuleSO promotionConditionRuleSO) {
		return PriceModificationMethodTxEnum.MM.value();
	}

	/**
	 * Returns an item price modification of NULL as there is nothing to be calculated for a mix and match rule
	 * <p>
	 * The calculation for mix and match rules is done at position rule level
	 *
	 * @param context the pricing engine context
	 * @param partialResult the partial result
	 * @param lineItemSummaryResult the line item summary result
	 *
	 * @return the price calculation result
	 */
	@Override
	public PriceCalculationResult calculatePositionConditionValue(Context context, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
		// Callers receive null here, not an empty result object.
		return null;
	}

	/**
	 * Apply transaction rule
	 * 
	 * @param context context
	 * @param partialResult partialResult
	 * @param calculationContext calculationContext
	 * @return boolean
	 */
	@Override
	public boolean applyTransactionRule(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext) {
		return false;
	}

	/**
	 * Apply position rule
	 * 
	 * @param context context
	 * @param partialResult partialResult
	 * @param calculationContext calculationContext
	 * @return boolean
	 */
	@Override
	public boolean applyPositionRule(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext) {
		// Running totals of what earlier items consumed, passed to each later item so the limit is
		// shared across the whole bucket.
		BigDecimal quantity = NumberUtils.ZERO;
		BigDecimal amount = NumberUtils.ZERO;

		// A context that already went through the initial interval has its thresholds zeroed, and
		// the initial-interval check further down is skipped for it.
		if (calculationContext.isAppliedInitialInterval()) {
			calculationContext.setThresholdAmount(NumberUtils.ZERO);
			calculationContext.setThresholdQuantity(NumberUtils.ZERO);
		}

		BigDecimal limitQuantity = calculationContext.getLimitQuantity();
		BigDecimal limitAmount = calculationContext.getLimitAmount();

		Integer resolvedThresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(calculationContext.getThresholdType());

		boolean isMixingForbidden = calculationContext.isMixingForbidden();
		// When mixing is forbidden this holds the item the current interval settled on, and it
		// restricts which later line items may still be used.
		String itemUsedForInterval = null;

		for (SaleReturnLineItem saleReturnLineItem : calculationContext.getItemBucket()) {
			SaleReturnLineItem.Key itemKey = saleReturnLineItem.getKey();
			LineItemSummaryResult lineItemSummaryResult = PartialResultUtils.getLineItemSummaryResult(partialResult, itemKey);

			if (!canItemBeUsedInCalculation(context, partialResult, lineItemSummaryResult, isMixingForbidden, itemUsedForInterval, false, false)) {
				continue;
			}

			itemUsedForInterval = getMixingForbiddenItemUsedForInterval(isMixingForbidden, itemUsedForInterval, lineItemSummaryResult);

			CalculationRuleItemResult ruleCalculationItemResult = calculateUsedValuesForItem(partialResult, lineItemSummaryResult, resolvedThresholdType, limitQuantity, limitAmount, quantity,
					amount);
			BigDecimal usedQuantity = ruleCalculationItemResult.getUsedQuantity();
			BigDecimal usedAmount = ruleCalculationItemResult.getUsedAmount();
			boolean isLimitReached = ruleCalculationItemResult.isLimitReached();

			// Only line items that actually contributed are written to the summary and cached as
			// triggering items.
			if (hasUsedTriggers(usedQuantity, usedAmount, resolvedThresholdType)) {
				setSummaryResultUsedIntervalTriggers(lineItemSummaryResult, usedQuantity, usedAmount);
				cacheTriggeringLineItemSummaryResult(partialResult, lineItemSummaryResult);
				// Reaching the limit ends the pass at once, skipping the remaining items and the
				// mixing-forbidden re-run.
				if (isLimitReached) {
					return finishEligibilityProcessing(context, partialResult, calculationContext);
				}

				quantity = NumberUtils.add(quantity, usedQuantity);
				amount = NumberUtils.add(amount, usedAmount);
			}
		}

		boolean resultValid = false;
		// In a follow-on interval the result stays false unless the limit was reached inside the
		// loop.
		if (!calculationContext.isAppliedInitialInterval()) {
			resultValid = applyRuleOnInitialInterval(context, partialResult, calculationContext, quantity, amount, resolvedThresholdType);
		}

		// Each recursive call works on a bucket with the used item removed, so the item bucket
		// shrinks on every pass.
		if (canApplyMixingForbiddenRuleOnNextItem(isMixingForbidden, itemUsedForInterval, resultValid)) {
			Bucket<NormalizedItem> newBucket = removeItemsAlreadyUsedForIntervalFromBucket(calculationContext, itemUsedForInterval);
			calculationContext.setItemBucket(newBucket);
			PartialResultUtils.clearIntervalInformation(partialResult, false);
			resultValid = applyPositionRule(context, partialResult, calculationContext);
		}

		return resultValid;
	}

	protected boolean applyRuleOnInitialInterval(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext, BigDecimal quantity, BigDecimal amount,
			Integer resolvedThresholdType) {
		// When more eligibilities remain for this interval, the threshold check is left to the
		// last one and this one reports success.
		if (!calculationContext.isLastEligibilityToProcessInInterval()) {
			return true;
		}

		// Check the minimum threshold conditions
		boolean threhsoldExceeded = isThrehsoldExceeded(partialResult, resolvedThresholdType, quantity, calculationContext.getThresholdQuantity(), amount, calculationContext.getThresholdAmount());

		if (threhsoldExceeded) {
			// Only a positive threshold check leads to the price calculation; otherwise the
			// interval fails with false.
			return mixAndMatchRuleCalculator.calculateMixAndMatchRuleForInterval(context, partialResult);
		}
		return false;
	}

	protected boolean finishEligibilityProcessing(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext) {
		// As in the initial-interval case, only the last eligibility of the interval triggers the
		// price calculation.
		if (!calculationContext.isLastEligibilityToProcessInInterval()) {
			return true;
		}

		return mixAndMatchRuleCalculator.calculateMixAndMatchRuleForInterval(context, partialResult);
	}

	/**
	 * Only threshold type 2 can return true, and it needs some remaining trigger and both totals
	 * at or above the interval values. Example: interval 3 pieces and 30.00, already 2 and 20.00,
	 * remaining 1 and 10.00 gives 3 >= 3 and 30.00 >= 30.00, so true.
	 */
	protected boolean isQuantityAmountLimitReached(BigDecimal intervalQuantity, BigDecimal intervalAmount, BigDecimal remainingTriggerQuantity, BigDecimal remainingTriggerAmount,
			Integer resolvedThresholdType, BigDecimal quantity, BigDecimal amount) {

		BigDecimal quantityPlusRemainingTriggerQuantity = NumberUtils.add(quantity, remainingTriggerQuantity);
		BigDecimal amountPlusRemainingTriggerAmount = NumberUtils.add(amount, remainingTriggerAmount);

		// threshold type 2: quantity and amount
		return resolvedThresholdType.intValue() == 2
				&& (NumberUtils.isGreaterZero(remainingTriggerAmount) || NumberUtils.isGreaterZero(remainingTriggerQuantity))
				&& (amountPlusRemainingTriggerAmount.compareTo(intervalAmount) >= 0 && quantityPlusRemainingTriggerQuantity.compareTo(intervalQuantity) >= 0);
	}

	/**
	 * Apply rule to next interval
	 * 
	 * @param context context
	 * @param positionPartialResult positionPartialResult
	 * @param currentInterval currentInterval
	 * @param itemBucket itemBucket
	 * @param eligibility
	 * @return boolean
	 */
	protected boolean applyRuleToNextInterval(Context context, PositionPartialResult positionPartialResult, int currentInterval, Bucket<NormalizedItem> itemBucket,
			ThresholdPromotionConditionEligibility eligibility) {
		// Each of the two checks below constrains only the threshold type it names, so a quantity
		// threshold ignores the amount limit and the other way round.
		int thresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(eligibility.getThresholdTypeCode());

		// threshold type 0: quantity
		if (!isNextIntervalLimitReached(thresholdType, 0, currentInterval, eligibility.getThresholdQuantity(),
				eligibility.getLimitQuantity())) {
			return false;
		}
		// threshold type 1: amount
		if (!isNextIntervalLimitReached(thresholdType, 1, currentInterval, eligibility.getThresholdAmount(),
				eligibility.getLimitAmount())) {
			return false;
		}

		// The fresh context caps the limits at one interval's threshold values, so the next pass
		// gathers exactly one more interval's worth of items.
		RuleCalculationContext calculationContext = getObjectFactory().createRuleCalculationContext();
		calculationContext.setAppliedInitialInterval(true);
		calculationContext.setIntervalCalculation(true);
		calculationContext.setThresholdType(eligibility.getThresholdTypeCode());
		calculationContext.setItemBucket(itemBucket);
		calculationContext.setLimitAmount(eligibility.getThresholdAmount());
		calculationContext.setLimitQuantity(eligibility.getThresholdQuantity());

		// Position processing is re-entered through the partial result's own processor, not by
		// calling this class directly.
		return positionPartialResult.getCalculationRuleProcessor().applyPositionRule(context, positionPartialResult, calculationContext);
	}

	/**
	 * Is next interval limit reached
	 * 
	 * @param actualThresholdType
	 * @param thresholdTypeToCheck
	 * @param currentInterval
	 * @param threshold
	 * @param limit
	 * @return boolean
	 */
	protected boolean isNextIntervalLimitReached(int actualThresholdType, int thresholdTypeToCheck, int currentInterval, BigDecimal threshold, BigDecimal limit) {
		// The next interval ends at threshold * (currentInterval + 1). Example: threshold 5 and
		// currentInterval 2 give 5 + 10 = 15, which fits a limit of 20 but not a limit of 12.
		BigDecimal currentIntervalAndThreshold = threshold.multiply(NumberUtils.toBigDecimal(Integer.valueOf(currentInterval)));
		BigDecimal thresholdPluscurrentIntervalAndThreshold = NumberUtils.add(threshold, currentIntervalAndThreshold);
		// If the threshold type does not match the one being checked, the limit does not apply and
		// the result is true.
		return (actualThresholdType != thresholdTypeToCheck || thresholdPluscurrentIntervalAndThreshold.compareTo(limit) <= 0);
	}
}
