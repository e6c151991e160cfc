/*
 * An item-level calculation rule for rebate rules (type RB) that permits a total rebate of zero.
 * It reads the price modification method code and the percent from the rebate-specific form of the
 * given promotion rule. Deciding whether that method is a total or a percentage rebate is left to
 * the shared price modification engine. When the given rule has no rebate form, both the method
 * code and the percent come back as null rather than failing.
 */
package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Order 1000 sorts this rule ahead of the no-discount rule at 5000 under Spring's lower-first
 * ordering.
 */
@Order(1000)
public class SimpleDiscountCalculationRule extends AbstractItemCalculationRule {

	public SimpleDiscountCalculationRule(PricingEngineObjectFactory objectFactory, PriceModificationEngine priceModificationEngine,
			RebateValidatorService rebateValidatorService) {
		super(objectFactory, priceModificationEngine, rebateValidatorService);
	}

	@Override
	public RuleType getRuleType() {
		return RuleTypeEnum.RB;
	}

	/**
	 * True lets a total rebate whose value works out to zero still be accepted for this rule type.
	 */
	@Override
	public boolean isZeroTotalRebateAllowed() {
		return true;
	}

	/**
	 * Converts the generic rule to its rebate form first; null from that lookup leaves the code
	 * null, otherwise the enum's value string is returned.
	 */
	@Override
	public String getPriceModificationMethodCode(PromotionConditionRuleSO promotionConditionRuleSO) {
		String priceModificationMethodCode = null;
		RebatePromotionConditionRuleSO rule = PromotionConditionRuleUtils.getRebatePromotionConditionRuleSO(promotionConditionRuleSO);
		if (rule != null)
			priceModificationMethodCode = rule.getPriceModificationMethodCode().value();
		return priceModificationMethodCode;
	}

	/**
	 * Delegating to the engine keeps the total-rebate test identical for every rule that shares
	 * that engine.
	 */
	@Override
	public boolean isTotalRebateMethod(PromotionConditionRuleSO promotionConditionRuleSO) {
		return getPriceModificationEngine().isTotalRebateMethod(promotionConditionRuleSO);
	}

	@Override
	public boolean isPercentageRebateMethod(PromotionConditionRuleSO rule) {
		return getPriceModificationEngine().isPercentageRebateMethod(rule);
	}

	/**
	 * The percent is read only from the rebate form of the rule; if that lookup yields null, the
	 * result is null and callers must handle it.
	 */
	@Override
	public BigDecimal getPriceModificationPercent(PromotionConditionRuleSO promotionConditionRuleSO, PartialResult<?> partialResult, SaleReturnLineItem saleReturnLineItem) {
		BigDecimal priceModificationPercent = null;
		RebatePromotionConditionRuleSO rule = PromotionConditionRuleUtils.getRebatePromotionConditionRuleSO(promotionConditionRuleSO);
		if (rule != null)
			priceModificationPercent = rule.getPriceModificationPercent();
		return priceModificationPercent;
	}
}
