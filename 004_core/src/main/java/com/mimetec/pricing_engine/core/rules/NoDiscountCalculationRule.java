/*
 * A calculation rule for rule type NO that grants no discount. It reports the discount as not
 * applicable and declines both position-level and transaction-level application. Any position
 * value it is asked for comes back as zero amount with zero rounding. It reaches its collaborators
 * only through the base class it extends.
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
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;

import org.springframework.core.annotation.Order;

/**
 * With Spring's ordering, lower values come first, so this rule sorts after rules with smaller
 * values such as the simple discount rule at 1000.
 */
@Order(5000)
public class NoDiscountCalculationRule extends AbstractCalculationRule {

	 /**
	  * Hands the three collaborators unchanged to the base class, which later exposes them through
	  * getters such as getObjectFactory.
	  */
	 public NoDiscountCalculationRule(PricingEngineObjectFactory objectFactory, PriceModificationEngine priceModificationEngine,
	         RebateValidatorService rebateValidatorService) {
	     super(objectFactory, priceModificationEngine,rebateValidatorService);
     }

	@Override
	public RuleType getRuleType() {
		return RuleTypeEnum.NO;
	}

	/**
	 * Returning true marks any promotion using this rule as one that yields no discount at all.
	 */
	@Override
    public boolean isDiscountNotApplicable() {
		return true;
	}

	@Override
	public String getPriceModificationMethodCode(PromotionConditionRuleSO promotionConditionRuleSO) {
		return PriceModificationMethodTxEnum.NO.value();
	}

	/**
	 * False on every call means no position-level modification is ever made by this rule.
	 */
	@Override
	public boolean applyPositionRule(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext) {
		return false;
	}

	/**
	 * Builds a new result from the object factory on each call with both amount and rounding set
	 * to zero, so adding it to a running total changes nothing.
	 */
	@Override
	public PriceCalculationResult calculatePositionConditionValue(Context context, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
		PriceCalculationResult priceCalculationResult = getObjectFactory().createPriceCalculationResult();
		priceCalculationResult.setAmountResult(NumberUtils.ZERO);
		priceCalculationResult.setRoundingAmount(NumberUtils.ZERO);
		return priceCalculationResult;
	}

	/**
	 * As with positions, false means no transaction-level modification is ever made.
	 */
	@Override
	public boolean applyTransactionRule(Context context, PartialResult<?> partialResult, RuleCalculationContext calculationContext) {
		return false;
	}
}
