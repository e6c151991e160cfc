/*
 * Computes an item-level rebate that brings a line item's unit price down to a price taken from
 * its additional price entries, chosen by the type code resolved from the condition rule.
 * calculatePositionConditionValue finds that price and negates it for return calculations. It
 * takes the per-unit trigger amount, subtracts the price, multiplies by the trigger quantity, and
 * rounds with the partial result's rounding settings. The result carries the amount, the rounding
 * difference and the new price. A missing line item, a rule of another kind or no matching price
 * yields an empty result, and transaction-level application is always declined.
 */
package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * Spring's order value, where lower values sort first, so wherever these rule beans are ordered
 * this one sorts after the mix-and-match rule at 3000.
 */
@Order(6000)
public class AdditionalPriceTypeCalculationRule extends AbstractItemCalculationRule {

	public AdditionalPriceTypeCalculationRule(PricingEngineObjectFactory objectFactory,
			PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService) {
		super(objectFactory, priceModificationEngine, rebateValidatorService);
	}

	@Override
	public RuleType getRuleType() {
		return RuleTypeEnum.AP;
	}

	@Override
	public String getPriceModificationMethodCode(PromotionConditionRuleSO promotionConditionRuleSO) {
		return PriceModificationMethodTxEnum.AP.value();
	}

	@Override
	public PriceCalculationResult calculatePositionConditionValue(Context context, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
		PromotionConditionRuleSO rule = partialResult.getConditionRule();
		// Only additional-price rules on an actual line item can be computed here, and anything
		// else gets an empty result rather than null.
		if (lineItemSummaryResult.getLineItem() == null || !(rule instanceof AdditionalPriceTypePromotionConditionRuleSO)) {
			return createEmptyResult();
		}
		AdditionalPriceTypePromotionConditionRuleSO additionalPriceTypeRule = (AdditionalPriceTypePromotionConditionRuleSO) rule;
		List<SaleReturnLineItemAdditionalPrice> additionalPrices = LineItemSummaryResultUtils.getAdditionalPriceList(lineItemSummaryResult);
		// Null means the rule's type code could not be resolved or no entry of that type exists on
		// the line item.
		BigDecimal additionalPrice = getAdditionalPriceToApply(context, partialResult, additionalPriceTypeRule, additionalPrices);
		if (additionalPrice == null) {
			return createEmptyResult();
		}
		// For return calculations the price is negated so that the subtraction below works with
		// the same sign as the return amounts.
		BigDecimal newPriceAmount = getNewPriceAmountFromSaleReturnTypeCheck(context, additionalPrice, partialResult, lineItemSummaryResult);
		BigDecimal actualTriggerAmount = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
		BigDecimal positionQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();

		// A zero trigger quantity makes this division throw an ArithmeticException. Example: a
		// trigger amount of 30.00 over quantity 3 gives a unit amount of 10.00.
		BigDecimal actualTriggerAmountDivPositionQuantity = actualTriggerAmount.divide(positionQuantity, GkMath.defaultMathContext());
		BigDecimal unroundedRebate = actualTriggerAmountDivPositionQuantity.subtract(newPriceAmount);
		// Continuing the example, an additional price of 8.00 gives (10.00 - 8.00) * 3 = 6.00
		// unrounded rebate.
		unroundedRebate = NumberUtils.multiply(unroundedRebate, positionQuantity);
		BigDecimal amountResult = roundRebateAmount(partialResult, unroundedRebate);
		// The difference between the unrounded and rounded rebate is kept so the rounding effect
		// can be reported separately.
		BigDecimal roundingAmount = CalculatorServiceUtils.calculateRoundingAmount(unroundedRebate, amountResult);
		// The price is passed un-negated as the new price, so on return calculations the recorded
		// new price keeps its original sign even though the rebate used its negation.
		return createPriceCalculationResult(additionalPrice, amountResult, roundingAmount, lineItemSummaryResult);
	}

	protected BigDecimal getAdditionalPriceToApply(Context context, PartialResult<?> partialResult, AdditionalPriceTypePromotionConditionRuleSO additionalPriceTypeRule, List<SaleReturnLineItemAdditionalPrice> additionalPrices) {
		AdditionalPriceTypeCode ruleAdditionalPriceTypeCode = PromotionConditionRuleUtils.getRuleAdditionalPriceTypeCode(context, partialResult.getConditionWrapper().getPromotionCondition(), additionalPriceTypeRule);
		if (ruleAdditionalPriceTypeCode == null) {
			return null;
		}

		BigDecimal customerSpecificPrice = null;
		// Every entry is scanned and a later match overwrites an earlier one, so the last matching
		// entry wins, and an empty list leaves the result null.
		for (SaleReturnLineItemAdditionalPrice additionalPrice : additionalPrices) {
			if (LineItemUtils.isAdditionalPriceType(ruleAdditionalPriceTypeCode, additionalPrice)) {
				customerSpecificPrice = additionalPrice.getPriceAmount();
			}
		}
		return customerSpecificPrice;
	}

	@Override
	public boolean applyTransactionRule(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext) {
		// This rule works per line item only and never applies at transaction level.
		return false;
	}

	protected PriceCalculationResult createPriceCalculationResult(BigDecimal newPriceAmount, BigDecimal amountResult, BigDecimal roundingAmount, LineItemSummaryResult lineItemSummaryResult) {
		PriceCalculationResult result = getObjectFactory().createPriceCalculationResult();
		result.setAmountResult(amountResult);
		result.setRoundingAmount(roundingAmount);
		result.setNewPrice(newPriceAmount);
		result.setCalculatedLineItemSummaryResult(lineItemSummaryResult);
		return result;
	}

	/**
	 * Rounding method and denomination come from the partial result, so every line item under the
	 * same condition rounds the same way.
	 */
	protected BigDecimal roundRebateAmount(PartialResult<?> partialResult, BigDecimal modificationAmount) {
		RoundingMethod roundingMethod = partialResult.getRoundingMethod();
		BigDecimal roundingDenomination = partialResult.getRoundingDenomination();
		return CalculatorServiceUtils.roundConditionValue(modificationAmount, roundingMethod, roundingDenomination);
	}

	protected BigDecimal getNewPriceAmountFromSaleReturnTypeCheck(Context context, BigDecimal modificationValue, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
		// A return calculation flips the sign of the price, and any other calculation returns it
		// as is.
		if (PartialResultUtils.isReturnCalculation(partialResult)) {
			return modificationValue.negate();
		}
		return modificationValue;
	}
}
