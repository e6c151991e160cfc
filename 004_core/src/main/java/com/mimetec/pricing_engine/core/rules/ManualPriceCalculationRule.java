package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.rules.ManualRuleWrapper;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Manual price calculation rules class
 *
 */
@Order(2000)
public class ManualPriceCalculationRule extends AbstractItemCalculationRule {

	/**
	 * Constructor
	 * 
	 * @param objectFactory PricingEngineObjectFactory
	 * @param priceModificationEngine PriceModificationEngine
	 * @param rebateValidatorService RebateValidatorService
	 */
	public ManualPriceCalculationRule(PricingEngineObjectFactory objectFactory, PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService) {
		super(objectFactory, priceModificationEngine, rebateValidatorService);
	}

	/**
	 * Get the rule type
	 * 
	 * @return ruleType RuleType
	 */
	@Override
	public RuleType getRuleType() {
		return RuleTypeEnum.MA;
	}

	/**
	 * The method get the price modification method for a given rule
	 * 
	 * @param promotionConditionRuleSO PromotionConditionRuleSO
	 * 
	 * @return price modification method to apply String
	 */
	@Override
	public String getPriceModificationMethodCode(PromotionConditionRuleSO promotionConditionRuleSO) {
		return PriceModificationMethodTxEnum.RM.value();
	}

	/**
	 * Get rule modification value
	 * 
	 * @param promotionConditionRuleSO promotionConditionRuleSO
	 * @param partialResult partialResult
	 * @param saleReturnLineItem saleReturnLineItem
	 * 
	 * @return BigDecimal
	 */
	@Override
	public BigDecimal getPriceModificationPercent(PromotionConditionRuleSO promotionConditionRuleSO, PartialResult<?> partialResult, SaleReturnLineItem saleReturnLineItem) {
		if (promotionConditionRuleSO instanceof ManualRuleWrapper) {
			ManualRuleWrapper manualRuleWrapper = (ManualRuleWrapper) promotionConditionRuleSO;
			return manualRuleWrapper.getPriceModificationPercent();
		}
		return null;
	}

	@Override
	public boolean isPercentageRebateMethod(PromotionConditionRuleSO rule) {
		BigDecimal priceModificationPercent = getPriceModificationPercent(rule, null, null);
		return priceModificationPercent != null && priceModificationPercent.doubleValue() > 0;
	}
}
