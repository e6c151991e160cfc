package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.core.rules.calculation.CalculationRuleItemResult;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;

/**
 * The Abstract item calculation rule for the position calculation and transaction calculation implementations of the
 * simple item rules. The rules are applicable in both position and transaction calculation. The line item summary
 * results are prepared for the rule calculation.
 * The concrete implementations differ in the triggers calculations based on the respective line item summary results.
 */
public abstract class AbstractItemCalculationRule extends AbstractCalculationRule {

	/**
	 * The abstract constructor for the simple item rules.
	 *
	 * @param objectFactory the pricing engine object factory.
	 * @param priceModificationEngine the price modification engine.
	 * @param rebateValidatorService the rebate validator service.
	 */
	public AbstractItemCalculationRule(
			PricingEngineObjectFactory objectFactory,
			PriceModificationEngine priceModificationEngine,
			RebateValidatorService rebateValidatorService) {
		super(objectFactory, priceModificationEngine, rebateValidatorService);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isTransactionRebateCalculationRequired() {
		// Both this and the position variant return true, so the rule takes part in both position
		// and transaction calculation.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isPositionRebateCalculationRequired() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public PriceCalculationResult calculatePositionConditionValue(
			Context context,
			PartialResult<?> partialResult,
			LineItemSummaryResult lineItemSummaryResult) {
		// Without a summary result the engine is not called and an empty result comes back. The
		// actual trigger quantity is passed twice: once as the trigger quantity and once as the
		// position quantity.
		if (lineItemSummaryResult != null) {
			return getPriceModificationEngine().calculatePositionNonTotalConditionValue(
					context,
					lineItemSummaryResult.getConditionValues().
							getActualTriggerQuantity(),
					lineItemSummaryResult.getConditionValues().getActualTriggerAmount(),
					partialResult,
					lineItemSummaryResult,
					lineItemSummaryResult.getConditionValues().getActualTriggerQuantity());
		} else {
			return createEmptyResult();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean applyPositionRule(
			Context context,
			PartialResult<?> partialResult,
			RuleCalculationContext calculationContext) {
		// Anything other than a position condition is rejected without touching the rule context,
		// which also guarantees the cast below succeeds.
		if (!PartialResultUtils.isPositionCondition(partialResult)) {
			return false;
		}
		PositionPartialResult positionPartialResult
				= (PositionPartialResult) partialResult;
		
		// With an applied initial interval the thresholds drop to zero before either branch runs,
		// and they stay zero in the context for the recursive mixing-forbidden rounds.
		if (calculationContext.isAppliedInitialInterval()) {
			calculationContext.setThresholdAmount(NumberUtils.ZERO);
			calculationContext.setThresholdQuantity(NumberUtils.ZERO);
		}
		
		if (positionPartialResult.isItemTotalRebateMethod()) {
			return applyPositionTotalSimpleRule(context, positionPartialResult, calculationContext);
		} else {
			return applyPositionNonTotalSimpleRule(context, positionPartialResult, calculationContext);
		}	
	}

	/** {@inheritDoc} */
	@Override
	public boolean applyTransactionRule(
			Context context,
			PartialResult<?> partialResult,
			RuleCalculationContext calculationContext) {
		
		BigDecimal quantity = NumberUtils.ZERO;
		BigDecimal amount = NumberUtils.ZERO;
		// The threshold type is resolved once for the whole bucket and handed to every item, while
		// the position paths resolve it again per item.
		Integer resolvedThresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(
				calculationContext.getThresholdType());
		String itemUsedForInterval = null;
		// This is always true in this method; it tells
		// prepareForNextMixingForbiddenItemCalculation to clear the transaction-side interval
		// information.
		boolean isTransactionCalculation = true;
		
		for (SaleReturnLineItem saleReturnLineItem : calculationContext.getItemBucket()) {
			CalculationRuleResult result = applyRuleForTransaction(
					context,
					calculationContext,
					partialResult,
					saleReturnLineItem,
					quantity,
					amount,
					itemUsedForInterval,
					resolvedThresholdType);
			// Null means the item cannot be used. The running totals and the interval item carry
			// over unchanged to the next item.
			if (result == null) {
				continue;
			}
			
			// A reached limit ends the whole rule at once with true. Later items in the bucket are
			// not visited, and neither the threshold check nor the mixing-forbidden follow-up
			// runs.
			if (result.isLimitReached()) {
				return true;
			}
			amount = result.getAmount();
			quantity = result.getQuantity();
			itemUsedForInterval = result.getItemUsedForInterval();
		}
		
		// During an interval calculation the threshold is not checked and the result here is
		// false, unless the mixing-forbidden follow-up below returns true.
		boolean resultValid = !calculationContext.isIntervalCalculation() && isThrehsoldExceeded(partialResult,
				resolvedThresholdType, quantity, calculationContext.getThresholdQuantity(),
				amount, calculationContext.getThresholdAmount());
		// The recursive call starts again from zero totals on the replaced bucket, and its result
		// replaces this one. Recursion goes on as long as canApplyMixingForbiddenRuleOnNextItem
		// returns true, so each round must change the bucket or the interval item for it to end.
		if (canApplyMixingForbiddenRuleOnNextItem(calculationContext.isMixingForbidden(),
				itemUsedForInterval, resultValid)) {
			prepareForNextMixingForbiddenItemCalculation(partialResult, calculationContext,
					itemUsedForInterval, isTransactionCalculation);
			resultValid = applyTransactionRule(
					context,
					partialResult,
					calculationContext);
		}
		return resultValid;
	}
	
	
	/**
	 * Rule calculation method for application on position calculation for non total items.
	 *
	 * @param context the calculation context data.
	 * @param positionPartialResult the partial result of position calculation.
	 * @param calculationContext the rule calculation context.
	 * @return true if the rule is eligible, false otherwise.
	 */
	protected boolean applyPositionNonTotalSimpleRule(
			Context context,
			PositionPartialResult positionPartialResult,
			RuleCalculationContext calculationContext) {

		BigDecimal quantity = NumberUtils.ZERO;
		BigDecimal amount = NumberUtils.ZERO;
		String itemUsedForInterval = null;
		
		Integer resolvedThresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(
				calculationContext.getThresholdType());
				
		for (SaleReturnLineItem saleReturnLineItem : calculationContext.getItemBucket()) {
			CalculationRuleResult result = applyNonTotalSimpleRuleForPosition(
					context,
					positionPartialResult,
					calculationContext,
					saleReturnLineItem,
					itemUsedForInterval,
					quantity,
					amount);
			
			if (result == null) {
				continue;
			}
			
			if (result.isLimitReached()) {
				return true;
			}
			itemUsedForInterval = result.getItemUsedForInterval();
			quantity = result.getQuantity();
			amount = result.getAmount();
		}
		
		boolean resultValid;
		
		// An applied initial interval never makes the rule valid here. The position interval
		// information is cleared instead of checking the threshold.
		if (calculationContext.isAppliedInitialInterval()) {
			PartialResultUtils.clearIntervalInformation(positionPartialResult, false);
			resultValid = false;
			
		} else {
			resultValid = isThrehsoldExceeded(positionPartialResult,
					resolvedThresholdType, quantity, calculationContext.getThresholdQuantity(),
					amount, calculationContext.getThresholdAmount());
		}
		
		if (canApplyMixingForbiddenRuleOnNextItem(calculationContext.isMixingForbidden(),
				itemUsedForInterval, resultValid)) {
			prepareForNextMixingForbiddenItemCalculation(positionPartialResult, calculationContext,
					itemUsedForInterval, false);
			resultValid = applyPositionNonTotalSimpleRule(
					context,
					positionPartialResult,
					calculationContext);
		}
		
		return resultValid;
	}

	/**
	 * Rule calculation method for application on position calculation for non total item.
	 *
	 * @param context the calculation context data.
	 * @param positionPartialResult the partial result of position calculation.
	 * @param calculationContext the rule calculation context.
	 * @param saleReturnLineItem the current position line item.
	 * @param itemUsedForInterval the item used for interval calculation.
	 * @param quantity the intermediate quantity value.
	 * @param amount the intermediate amount value.
	 * @return the result of the rule applicability calculation, or null if the item cannot be used.
	 */
	private CalculationRuleResult applyNonTotalSimpleRuleForPosition(
		Context context,
		PositionPartialResult positionPartialResult,
		RuleCalculationContext calculationContext,
		SaleReturnLineItem saleReturnLineItem,
		String itemUsedForInterval,
		BigDecimal quantity,
		BigDecimal amount) {
		
		// The result is seeded with the incoming totals so that an item with no used triggers
		// passes them through unchanged.
		CalculationRuleResult calculationRuleResult = new CalculationRuleResult();
		calculationRuleResult.setQuantity(quantity);
		calculationRuleResult.setAmount(amount);
		calculationRuleResult.setItemUsedForInterval(itemUsedForInterval);
		
		BigDecimal limitQuantity = calculationContext.getLimitQuantity();
		BigDecimal limitAmount = calculationContext.getLimitAmount();
		Integer resolvedThresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(
				calculationContext.getThresholdType());
		calculationRuleResult.setResolvedThresholdType(resolvedThresholdType);

		SaleReturnLineItem.Key itemKey = saleReturnLineItem.getKey();
		LineItemSummaryResult lineItemSummaryResult = PartialResultUtils.getLineItemSummaryResult(
				positionPartialResult, itemKey);
		if (!canItemBeUsedInCalculation(context, positionPartialResult, lineItemSummaryResult,
				calculationContext.isMixingForbidden(), itemUsedForInterval, true, false)) {
			return null;
		}
		
		// The interval item is fixed before the used values are computed; later items in the same
		// pass are checked against it in canItemBeUsedInCalculation.
		itemUsedForInterval = getMixingForbiddenItemUsedForInterval(calculationContext.isMixingForbidden(), 
				itemUsedForInterval, lineItemSummaryResult);
		calculationRuleResult.setItemUsedForInterval(itemUsedForInterval);
		CalculationRuleItemResult ruleCalculationItemResult = calculateUsedValuesForItem(positionPartialResult,
				lineItemSummaryResult, resolvedThresholdType, limitQuantity, limitAmount, quantity, amount);
		
		calculateNonTotalSimpleRuleForPosition(
				context, 
				positionPartialResult, 
				calculationContext, 
				saleReturnLineItem,
				calculationRuleResult, 
				lineItemSummaryResult, 
				ruleCalculationItemResult);
		// The summary is cached even when the item contributed nothing, as long as it passed
		// canItemBeUsedInCalculation.
		cacheTriggeringLineItemSummaryResult(positionPartialResult, lineItemSummaryResult);
		
		return calculationRuleResult;		
	}
	
	/**
	 * The summary calculation of the rule for position non total advantages.
	 *
	 * @param context the calculation context.
	 * @param positionPartialResult the position partial result value.
	 * @param rebateCalculationContext the rule calculation context.
	 * @param saleReturnLineItem the current sale item.
	 * @param calculationRuleResult the rule calculation result.
	 * @param lineItemSummaryResult the line item summary result.
	 * @param ruleCalculationItemResult the rule calculation item result.
	 */
	private void calculateNonTotalSimpleRuleForPosition(
			Context context, 
			PositionPartialResult positionPartialResult, 
			RuleCalculationContext rebateCalculationContext,
			SaleReturnLineItem saleReturnLineItem,
			CalculationRuleResult calculationRuleResult, 
			LineItemSummaryResult lineItemSummaryResult,
			CalculationRuleItemResult ruleCalculationItemResult) {
		
		BigDecimal quantity = calculationRuleResult.getQuantity();
		BigDecimal amount = calculationRuleResult.getAmount();
		boolean isLimitReached = ruleCalculationItemResult.isLimitReached();
		BigDecimal usedQuantity = ruleCalculationItemResult.getUsedQuantity();
		BigDecimal usedAmount = ruleCalculationItemResult.getUsedAmount();
		Integer resolvedThresholdType = calculationRuleResult.getResolvedThresholdType();
		// Units times item quantity, scaled: 2 units per item on a line of 3 gives 6.
		BigDecimal lineItemQuantity = GkMath.scaleBigDecimal(saleReturnLineItem.getUnits().multiply(
				NumberUtils.toBigDecimal(saleReturnLineItem.getQuantity())));
		

		// The coupon limit can only lower the used values: min with the returned caps (index 0 for
		// quantity, 1 for amount) never raises them. A used quantity of 4 against a cap of 3
		// becomes 3. When no caps come back, the limit flag from calculateUsedValuesForItem
		// stands.
		if (positionPartialResult.isCheckCouponLimit()) {
			BigDecimal[] retVal = PromotionConditionRuleUtils.calculateCouponQuantityLimit(
					positionPartialResult, lineItemSummaryResult, usedQuantity, lineItemQuantity);
			
			if (retVal != null) {
				//correct used quantity
				usedQuantity = usedQuantity.min(retVal[0]);
				usedAmount = usedAmount.min(retVal[1]);
				// These sums serve only the limit check. The running totals are advanced later in
				// calculateRebate, and only if something is recorded.
				BigDecimal quantityPlusUsedQuantity = GkMath.scaleBigDecimal(
						quantity.add(usedQuantity));
				BigDecimal amountPlusUsedAmount = GkMath.scaleBigDecimal(
						amount.add(usedAmount));
				BigDecimal limitQuantity = rebateCalculationContext.getLimitQuantity();
				BigDecimal limitAmount = rebateCalculationContext.getLimitAmount();

				// The capped values are written back so that calculateTriggers and calculateRebate
				// work with them instead of the uncapped ones.
				ruleCalculationItemResult.setUsedQuantity(usedQuantity);
				ruleCalculationItemResult.setUsedAmount(usedAmount);
				// False here means the combined quantity-and-amount type 2 is not considered for a
				// non-total position limit.
				isLimitReached = isLimitReached(limitQuantity, limitAmount, resolvedThresholdType,
						quantityPlusUsedQuantity, amountPlusUsedAmount, false);
				
			}
		}
		
		// This flag is set before the triggers are calculated; a rejected rebate in
		// applyValidRebateAmount resets it to false.
		calculationRuleResult.setLimitReached(isLimitReached);
		
		calculateTriggers(
				context,
				positionPartialResult, 
				rebateCalculationContext, 
				calculationRuleResult,
				lineItemSummaryResult,
				lineItemQuantity,
				ruleCalculationItemResult);
	}
	
	/**
	 * The non total triggers calculations for position calculation.
	 *
	 * @param context the calculation context.
	 * @param positionPartialResult the position partial result.
	 * @param rebateCalculationContext the calculation context.
	 * @param calculationRuleResult the rule calculation result.
	 * @param lineItemSummaryResult the line item summary result.
	 * @param lineItemQuantity the line item quantity value.
	 * @param ruleCalculationItemResult the rule calculation result.
	 */
	private void calculateTriggers(
			Context context,
			PositionPartialResult positionPartialResult, 
			RuleCalculationContext rebateCalculationContext,
			CalculationRuleResult calculationRuleResult,
			LineItemSummaryResult lineItemSummaryResult,
			BigDecimal lineItemQuantity
, CalculationRuleItemResult ruleCalculationItemResult) {
			
		BigDecimal actualTriggerQuantity = 
				lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();
		Integer resolvedThresholdType = calculationRuleResult.getResolvedThresholdType();
		BigDecimal usedQuantity = ruleCalculationItemResult.getUsedQuantity();
		BigDecimal usedAmount = ruleCalculationItemResult.getUsedAmount();
		
		// Nothing was used for this item, so the running totals stay as they were, but the limit
		// flag already set by the caller stands.
		if (!hasUsedTriggers(usedQuantity, usedAmount, resolvedThresholdType)) {
			return;
		}
	
		PriceCalculationResult result;
		BigDecimal conditionValue = NumberUtils.ZERO;
		BigDecimal conditionValueRoundingAmount = NumberUtils.ZERO;

		// With an applied initial interval the engine gets the summary's actual trigger quantity
		// as position quantity; otherwise it gets the line quantity.
		BigDecimal positionQuantity = rebateCalculationContext.isAppliedInitialInterval() ? 
				actualTriggerQuantity : lineItemQuantity;
	
		// For an external action the engine is not asked, so the condition value and its rounding
		// stay zero. The used quantity and amount are still recorded below.
		if (!PromotionConditionRuleUtils.isExternalAction(this)) {
			result = getPriceModificationEngine().calculatePositionNonTotalConditionValue(
					context,
					usedQuantity,
					usedAmount,
					positionPartialResult,
					lineItemSummaryResult,
					positionQuantity);
			conditionValue = result.getAmountResult();
			conditionValueRoundingAmount = result.getRoundingAmount();
		} 
		
		// Bonus points bypass the rebate validators and are booked as awarded points, not as a
		// rebate amount.
		if (positionPartialResult.isBonusPointsCondition()) {
			calculateRebate(
					calculationRuleResult,
					lineItemSummaryResult,
					conditionValue,
					conditionValueRoundingAmount,
					true,
					ruleCalculationItemResult);
		} else {
			applyValidRebateAmount(
					context,
					positionPartialResult,
					calculationRuleResult,
					lineItemSummaryResult,
					conditionValue,
					conditionValueRoundingAmount,
					ruleCalculationItemResult);
		}
		
	}
	
	/**
	 * Apply valid rebate calculation for the position calculation.
	 *
	 * @param context the price engine calculation context.
	 * @param positionPartialResult the position partial result.
	 * @param calculationRuleResult the rule calculation result.
	 * @param lineItemSummaryResult the line item summary result.
	 * @param conditionValue the current condition value.
	 * @param conditionValueRoundingAmount the current condition value rounding amount.
	 * @param ruleCalculationItemResult the item calculation result.
	 */
	private void applyValidRebateAmount(
			Context context,
			PositionPartialResult positionPartialResult, 
			CalculationRuleResult calculationRuleResult,
			LineItemSummaryResult lineItemSummaryResult,
			BigDecimal conditionValue,
			BigDecimal conditionValueRoundingAmount,
			CalculationRuleItemResult ruleCalculationItemResult) {
		
		boolean rebateValid = getRebateValidatorService().executeLineItemRebateValidators(context,
				positionPartialResult, lineItemSummaryResult, conditionValue,
				ruleCalculationItemResult.getUsedAmount());
		if (rebateValid) {
			calculateRebate(
					calculationRuleResult,
					lineItemSummaryResult,
					conditionValue,
					conditionValueRoundingAmount,
					false,
					ruleCalculationItemResult);
		} else {
			// A rejected rebate records nothing for this item and clears the limit flag. The loop
			// then goes on with the next item and unchanged totals.
			calculationRuleResult.setLimitReached(false);
		}
	}
	
	/**
	 * Apply rebate calculation to the position calculation.
	 *
	 * @param calculationRuleResult the result of the rule calculation.
	 * @param lineItemSummaryResult the line item summary result.
	 * @param conditionValue the current condition value.
	 * @param conditionValueRoundingAmount the current condition value rounding amount.
	 * @param isBonusPointsCalculation true if current calculation is for bonus points, false
	 * for rebate calculation.
	 * @param ruleCalculationItemResult the item calculation result.
	 */
	private void calculateRebate(CalculationRuleResult calculationRuleResult,
			LineItemSummaryResult lineItemSummaryResult,
			BigDecimal conditionValue, BigDecimal conditionValueRoundingAmount,
			boolean isBonusPointsCalculation,
			CalculationRuleItemResult ruleCalculationItemResult) {
		
		BigDecimal quantity = calculationRuleResult.getQuantity();
		BigDecimal amount = calculationRuleResult.getAmount();
		BigDecimal usedQuantity = ruleCalculationItemResult.getUsedQuantity();
		BigDecimal usedAmount = ruleCalculationItemResult.getUsedAmount();
		
		// The summary result is updated first, then the running totals for the rule; both grow by
		// the same used quantity and amount.
		updateSummaryResultIntervalTriggerValues(
				lineItemSummaryResult,
				usedQuantity,
				usedAmount,
				conditionValue,
				conditionValueRoundingAmount,
				isBonusPointsCalculation);
		
		quantity = GkMath.scaleBigDecimal(quantity.add(usedQuantity));
		calculationRuleResult.setQuantity(quantity);
		amount = GkMath.scaleBigDecimal(amount.add(usedAmount));
		calculationRuleResult.setAmount(amount);
	}

	/**
	 * The method to calculate the rule advantage for a total calculation of the position.
	 *
	 * @param context the calculation context data.
	 * @param positionPartialResult the position partial result.
	 * @param calculationContext the rule calculation context.
	 * @return true if the rule is eligible, false otherwise.
	 */
	protected boolean applyPositionTotalSimpleRule(
			Context context,
			PositionPartialResult positionPartialResult,
			RuleCalculationContext calculationContext) {

		BigDecimal quantity = NumberUtils.ZERO;
		BigDecimal amount = NumberUtils.ZERO;
		boolean isIntervalCalculation = calculationContext.isIntervalCalculation();
		boolean isMixingForbidden = calculationContext.isMixingForbidden();
		String itemUsedForInterval = null;
		Integer resolvedThresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(
				calculationContext.getThresholdType());

		for (SaleReturnLineItem saleReturnLineItem : calculationContext.getItemBucket()) {
			CalculationRuleResult result = applyTotalSimpleRuleForPosition(
					context,
					positionPartialResult,
					calculationContext, 
					saleReturnLineItem, 
					itemUsedForInterval, 
					quantity, 
					amount);
			
			if (result == null) {
				continue;
			}
			
			if (result.isLimitReached()) {
				return true;
			}
			
			quantity = result.getQuantity();
			amount = result.getAmount();
			itemUsedForInterval = result.getItemUsedForInterval();
		} 

		// Outside an interval calculation the rule is valid only if the summed totals exceed the
		// thresholds. An interval calculation always yields false here, before any
		// mixing-forbidden follow-up.
		boolean resultValid = !isIntervalCalculation && isThrehsoldExceeded(positionPartialResult,
				resolvedThresholdType, quantity, calculationContext.getThresholdQuantity(),
				amount, calculationContext.getThresholdAmount());
		
		if (canApplyMixingForbiddenRuleOnNextItem(isMixingForbidden, itemUsedForInterval,
				resultValid)) {
			prepareForNextMixingForbiddenItemCalculation(positionPartialResult,
					calculationContext, itemUsedForInterval, false);
			resultValid = applyPositionTotalSimpleRule(
					context,
					positionPartialResult,
					calculationContext);
		}
		
		return resultValid;
	}

	/**
	 * The rule advantage calculation for the total position.
	 *
	 * @param context the price engine context.
	 * @param positionPartialResult the position partial result value.
	 * @param calculationContext the rule calculation context.
	 * @param saleReturnLineItem the current position item.
	 * @param itemUsedForInterval the currently used item for the interval calculation.
	 * @param quantity the intermediate rule applicability quantity.
	 * @param amount the intermediate rule applicability amount.
	 * @return the rule calculation result, or null if the item cannot be used.
	 */
	protected CalculationRuleResult applyTotalSimpleRuleForPosition(
		Context context,
		PositionPartialResult positionPartialResult,
		RuleCalculationContext calculationContext,
		SaleReturnLineItem saleReturnLineItem,
		String itemUsedForInterval,
		BigDecimal quantity, 
		BigDecimal amount) {
		
		CalculationRuleResult calculationRuleResult = new CalculationRuleResult();
		calculationRuleResult.setAmount(amount);
		calculationRuleResult.setQuantity(quantity);
		
		BigDecimal limitQuantity = calculationContext.getLimitQuantity();
		BigDecimal limitAmount = calculationContext.getLimitAmount();
		boolean isMixingForbidden = calculationContext.isMixingForbidden();
		Integer resolvedThresholdType = CalculatorServiceUtils.resolveItemEligibilityThresholdType(
				calculationContext.getThresholdType());
		calculationRuleResult.setResolvedThresholdType(resolvedThresholdType);
		LineItemSummaryResult lineItemSummaryResult = PartialResultUtils.getLineItemSummaryResult(
				positionPartialResult, 
				saleReturnLineItem.getKey());
		if (!canItemBeUsedInCalculation(context, positionPartialResult, lineItemSummaryResult,
				isMixingForbidden, itemUsedForInterval, true, false)) {
			return null;
		}
		
		itemUsedForInterval = getMixingForbiddenItemUsedForInterval(isMixingForbidden, itemUsedForInterval, 
				lineItemSummaryResult);
		calculationRuleResult.setItemUsedForInterval(itemUsedForInterval);
		
		CalculationRuleItemResult ruleCalculationItemResult = calculateUsedValuesForItem(positionPartialResult,
				lineItemSummaryResult, resolvedThresholdType, limitQuantity, limitAmount, quantity, amount);
		
		calculateTotalSimpleRuleForPosition(
				positionPartialResult, 
				saleReturnLineItem, 
				calculationRuleResult, 
				lineItemSummaryResult,
				ruleCalculationItemResult, 
				calculationContext);
		
		cacheTriggeringLineItemSummaryResult(positionPartialResult, lineItemSummaryResult);
		
		return calculationRuleResult;		
	}
	
	/**
	 * The calculation of item usage (quantity and amount) for the rule calculation.
	 *
	 * @param positionPartialResult the partial result of the position calculation,
	 * @param saleReturnLineItem the current sale item.
	 * @param calculationRuleResult the rule calculation result.
	 * @param lineItemSummaryResult the line item summary result.
	 * @param ruleCalculationItemResult the rule calculation result advantage.
	 * @param calculationContext the rule calculation context.
	 */
	private void calculateTotalSimpleRuleForPosition(
		PositionPartialResult positionPartialResult,
		SaleReturnLineItem saleReturnLineItem,
		CalculationRuleResult calculationRuleResult,
		LineItemSummaryResult lineItemSummaryResult,
		CalculationRuleItemResult ruleCalculationItemResult,
		RuleCalculationContext calculationContext) {
		
		BigDecimal usedQuantity = ruleCalculationItemResult.getUsedQuantity();
		BigDecimal usedAmount = ruleCalculationItemResult.getUsedAmount();
		BigDecimal quantity = calculationRuleResult.getQuantity();
		BigDecimal amount = calculationRuleResult.getAmount();
		boolean isLimitReached = ruleCalculationItemResult.isLimitReached();
		boolean isIntervalCalculation = calculationContext.isIntervalCalculation();
		Integer resolvedThresholdType = calculationRuleResult.getResolvedThresholdType();
		
		if (!hasUsedTriggers(usedQuantity, usedAmount, resolvedThresholdType)) {
			return;
		}
		BigDecimal quantityPlusUsedQuantity = NumberUtils.add(quantity, usedQuantity);
		BigDecimal amountPlusUsedAmount = NumberUtils.add(amount, usedAmount);
		
		if (positionPartialResult.isCheckCouponLimit()) {
			// Units times item quantity, for example 2 and 3 give 6. It is passed to the coupon
			// cap without scaling.
			BigDecimal lineItemQuantity = NumberUtils.multiply(saleReturnLineItem.getUnits(),
				NumberUtils.toBigDecimal(saleReturnLineItem.getQuantity()));
			BigDecimal[] retVal = PromotionConditionRuleUtils.calculateCouponQuantityLimit(
					positionPartialResult, lineItemSummaryResult, usedQuantity, lineItemQuantity);
			
			if (retVal != null) {
				//correct used quantity
				usedQuantity = usedQuantity.min(retVal[0]);
				usedAmount = usedAmount.min(retVal[1]);
				quantityPlusUsedQuantity = NumberUtils.add(quantity, usedQuantity);
				amountPlusUsedAmount = NumberUtils.add(amount, usedAmount);
				BigDecimal limitQuantity = calculationContext.getLimitQuantity();
				BigDecimal limitAmount = calculationContext.getLimitAmount();
				// True here means the combined type 2 also counts, and it needs both sums at or
				// above their limits.
				isLimitReached = isLimitReached(limitQuantity, limitAmount, resolvedThresholdType,
						quantityPlusUsedQuantity, amountPlusUsedAmount, true);
			}
		}
		
		// This is checked again because the coupon caps can cut the used values down. If nothing
		// is left, neither the summary nor the running totals change.
		if (hasUsedTriggers(usedQuantity, usedAmount, resolvedThresholdType)) {
			setSummaryResultUsedIntervalTriggers(lineItemSummaryResult, usedQuantity, usedAmount);
			calculationRuleResult.setQuantity(quantityPlusUsedQuantity);
			calculationRuleResult.setAmount(amountPlusUsedAmount);
			// In the total path a reached limit stops the loop only during an interval
			// calculation. Otherwise the item is recorded and the loop continues.
			if (isLimitReached && isIntervalCalculation) {
				calculationRuleResult.setLimitReached(true);
			}
		}
	}
	
	/**
	 * The abstract transaction calculation for the simple rules.
	 *
	 * @param context the price engine calculation context.
	 * @param calculationContext the rule calculation context.
	 * @param partialResult the current partial result object.
	 * @param saleReturnLineItem the current sale line item.
	 * @param quantity the intermediate quantity value for the overall applicability.
	 * @param amount the intermediate amount value for the overall applicability.
	 * @param itemUsedForInterval the actually used item for the interval.
	 * @param resolvedThresholdType the eligibility threshold type.
	 * @return the rule calculation result, or null if the item cannot be used.
	 */
	protected CalculationRuleResult applyRuleForTransaction(Context context,
			RuleCalculationContext calculationContext, PartialResult<?> partialResult,
			SaleReturnLineItem saleReturnLineItem, BigDecimal quantity, BigDecimal amount,
			String itemUsedForInterval, Integer resolvedThresholdType) {
		CalculationRuleResult calculationRuleResult = new CalculationRuleResult();
		calculationRuleResult.setItemUsedForInterval(itemUsedForInterval);
		calculationRuleResult.setQuantity(quantity);
		calculationRuleResult.setAmount(amount);
		calculationRuleResult.setResolvedThresholdType(resolvedThresholdType);
		
		// The partial result must be a TransactionPartialResult; applyTransactionRule does no type
		// check, so anything else throws ClassCastException here.
		TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;
		LineItemSummaryResult lineItemSummaryResult = PartialResultUtils.getLineItemSummaryResult(
				transactionPartialResult, saleReturnLineItem.getKey());
		BigDecimal limitQuantity = calculationContext.getLimitQuantity();
		BigDecimal limitAmount = calculationContext.getLimitAmount();
		if (!canItemBeUsedInCalculation(context, partialResult, lineItemSummaryResult,
				calculationContext.isMixingForbidden(), itemUsedForInterval, true, true)) {
			return null;
		}
		
		itemUsedForInterval = getMixingForbiddenItemUsedForInterval(calculationContext.isMixingForbidden(),
				itemUsedForInterval, lineItemSummaryResult);
		calculationRuleResult.setItemUsedForInterval(itemUsedForInterval);
		CalculationRuleItemResult calculationRuleItemResult = calculateUsedValuesForItem(partialResult,
				lineItemSummaryResult, resolvedThresholdType, limitQuantity, limitAmount, quantity, amount);
		
		calculateRuleForTransaction(quantity, amount, calculationRuleResult, lineItemSummaryResult,
				calculationRuleItemResult);
		
		cacheTriggeringLineItemSummaryResult(partialResult, lineItemSummaryResult);
		
		return calculationRuleResult;		
	}
	
	/**
	 * The summary rule calculation for the transaction.
	 *
	 * @param origQuantity the original quantity value.
	 * @param origAmount the original amount value.
	 * @param calculationRuleResult the summary rule calculation result.
	 * @param lineItemSummaryResult the line item summary result.
	 * @param ruleCalculationItemResult the rule calculation item result.
	 */
	private void calculateRuleForTransaction(BigDecimal origQuantity, BigDecimal origAmount, 
			CalculationRuleResult calculationRuleResult, LineItemSummaryResult lineItemSummaryResult,
			CalculationRuleItemResult ruleCalculationItemResult) {

		BigDecimal usedQuantity = ruleCalculationItemResult.getUsedQuantity();
		BigDecimal usedAmount = ruleCalculationItemResult.getUsedAmount();
		BigDecimal quantity = origQuantity;
		BigDecimal amount = origAmount;
		Integer resolvedThresholdType = calculationRuleResult.getResolvedThresholdType();

		if (!hasUsedTriggers(usedQuantity, usedAmount, resolvedThresholdType)) {
			return;
		}

		setSummaryResultUsedIntervalTriggers(lineItemSummaryResult, usedQuantity, usedAmount);

		quantity = NumberUtils.add(origQuantity, usedQuantity);
		amount = NumberUtils.add(origAmount, usedAmount);
		calculationRuleResult.setQuantity(quantity);
		calculationRuleResult.setAmount(amount);
		// Unlike the position paths, the limit flag is taken as calculated for the item, with no
		// coupon cap and no rebate validation.
		calculationRuleResult.setLimitReached(ruleCalculationItemResult.isLimitReached());
	}
	
	/**
	 * Check whether the limit is reached.
	 *
	 * @param limitQuantity the actual limit quantity.
	 * @param limitAmount the actual limit amount.
	 * @param resolvedThresholdType the eligibility threshold type.
	 * @param quantity the quantity value.
	 * @param amount the amount value.
	 * @param isAMQUConsidered true if AMQU calculation is considered, false otherwise.
	 * @return true if limit is reached, false otherwise.
	 */
	protected boolean isLimitReached(BigDecimal limitQuantity, BigDecimal limitAmount,
			Integer resolvedThresholdType, BigDecimal quantity, BigDecimal amount, boolean isAMQUConsidered) {
		
		// Threshold type 0 compares only the quantity and type 1 only the amount, and each counts
		// as reached at equality: with a quantity limit of 5, a running quantity of 5 already
		// reaches it. The type is unboxed here, so a null type throws NullPointerException, and
		// the limit being compared must be non-null for the same reason.
		boolean isLimitReached = ((resolvedThresholdType == 0 && 
				quantity.compareTo(limitQuantity) >= 0) ||
				resolvedThresholdType == 1 && amount.compareTo(limitAmount) >= 0);
		
		// Type 2 needs both quantity and amount at or above their limits, and it is honoured only
		// when isAMQUConsidered is true. The non-total position path passes false, so there type 2
		// never reports a reached limit from this method.
		if (isAMQUConsidered) {
			return isLimitReached || (resolvedThresholdType == 2 && amount.compareTo(limitAmount) >= 0 &&
					quantity.compareTo(limitQuantity) >= 0);
		} else {
			return isLimitReached;
		}
	}
	
	/**
	 * Update the used interval trigger values within the line item summary result.
	 *
	 * @param lineItemSummaryResult the current line item summary result.
	 * @param usedQuantity the used quantity.
	 * @param usedAmount the used amount.
	 * @param conditionValue the current condition value.
	 * @param conditionValueRoundingAmount the current condition value rounding amount.
	 * @param isBonusPointsCalculation indicates whether it is a calculation of the bonus points
	 */
	private void updateSummaryResultIntervalTriggerValues(
		LineItemSummaryResult lineItemSummaryResult,
		BigDecimal usedQuantity,
		BigDecimal usedAmount,
		BigDecimal conditionValue,
		BigDecimal conditionValueRoundingAmount,
		boolean isBonusPointsCalculation) {
		
		LineItemSummaryValues intervalValues = lineItemSummaryResult.getIntervalValues();
		// The used quantity goes into both the used trigger quantity and the applied quantity.
		// With 2 in each and 3 used, both become 5.
		BigDecimal usedTriggerQuantity = GkMath.scaleBigDecimal(
				NumberUtils.add(intervalValues.getUsedTriggerQuantity(), usedQuantity));
		BigDecimal usedTriggerAmount = GkMath.scaleBigDecimal(
				NumberUtils.add(intervalValues.getUsedTriggerAmount(), usedAmount));
		BigDecimal appliedQuantity = GkMath.scaleBigDecimal(
				NumberUtils.add(intervalValues.getAppliedQuantity(), usedQuantity));
		
		intervalValues.setUsedTriggerQuantity(usedTriggerQuantity);
		intervalValues.setUsedTriggerAmount(usedTriggerAmount);
		intervalValues.setAppliedQuantity(appliedQuantity);
		
		if (isBonusPointsCalculation) {
			BigDecimal awardedPoints = GkMath.scaleBigDecimal(
					NumberUtils.add(intervalValues.getAwardedPoints(), conditionValue));
			intervalValues.setAwardedPoints(awardedPoints);
		} else { // rebate calculation
			BigDecimal rebateAmount = GkMath.scaleBigDecimal(
					NumberUtils.add(intervalValues.getRebateAmount(), conditionValue));
			BigDecimal rebateRoundingAmount = GkMath.scaleBigDecimal(
					NumberUtils.add(intervalValues.getRebateRoundingAmount(), conditionValueRoundingAmount));
			intervalValues.setRebateAmount(rebateAmount);
			intervalValues.setRebateRoundingAmount(rebateRoundingAmount);
			// BigDecimal.equals also compares scale, so the lost trigger quantity grows only when
			// the condition value matches the used amount in both value and scale. For example,
			// 5.00 against 5.00 counts, but 5.0 against 5.00 does not.
			if (conditionValue.equals(usedAmount)) {
				BigDecimal lostTriggerItemQuantity = GkMath.scaleBigDecimal(
						NumberUtils.add(intervalValues.getLostTriggerItemQuantity(), usedQuantity));
				intervalValues.setLostTriggerItemQuantity(lostTriggerItemQuantity);
			}
		}		
	}
	
	/**
	 * Preparation for next item calculation when mixing of items is forbidden: the items already used for the
	 * interval are removed from the bucket and the interval information is cleared.
	 *
	 * @param partialResult the partial calculation result.
	 * @param rebateCalculationContext the rule calculation context.
	 * @param itemUsedForInterval the item used for interval calculation.
	 * @param isTransactionCalculation indicates whether we are executing a transaction calculation or not
	 */
	protected void prepareForNextMixingForbiddenItemCalculation(PartialResult<?> partialResult, 
			RuleCalculationContext rebateCalculationContext, String itemUsedForInterval,
			boolean isTransactionCalculation) {
		// The bucket is replaced before the interval information is cleared. The caller's
		// recursive call then restarts its totals from zero on the new bucket.
		Bucket<NormalizedItem> newBucket = removeItemsAlreadyUsedForIntervalFromBucket(
				rebateCalculationContext, itemUsedForInterval);
		rebateCalculationContext.setItemBucket(newBucket);
		PartialResultUtils.clearIntervalInformation(partialResult, isTransactionCalculation);
	}
}
