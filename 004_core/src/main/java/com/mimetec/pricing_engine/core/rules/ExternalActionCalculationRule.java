package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;

import org.springframework.core.annotation.Order;

/**
 * External action calculation rules class
 *
 */
@Order(4000)
public class ExternalActionCalculationRule extends AbstractItemCalculationRule {

	/**
	 * Constructor
	 * 
	 * @param objectFactory PricingEngineObjectFactory
	 * @param priceModificationEngine PriceModificationEngine
	 * @param rebateValidatorService RebateValidatorService
	 */
	public ExternalActionCalculationRule(PricingEngineObjectFactory objectFactory, PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService) {
		super(objectFactory, priceModificationEngine, rebateValidatorService);
	}

	/**
	 * Get the rule type
	 * 
	 * @return ruleType RuleType
	 */
	@Override
	public RuleType getRuleType() {
		return RuleTypeEnum.EX;
	}

	/**
	 * The method get the price modification method for the rule
	 * 
	 * @param promotionConditionRuleSO PromotionConditionRuleSO
	 * 
	 * @return Price modification method to apply String
	 */
	@Override
	public String getPriceModificationMethodCode(PromotionConditionRuleSO promotionConditionRuleSO) {
		return PriceModificationMethodTxEnum.EX.value();
	}

	/**
	 * Returns a result with zero amount and zero rounding amount as there is nothing to be done
	 *
	 * @param context the pricing engine context
	 * @param partialResult the partial result
	 * @param lineItemSummaryResult the line item summary result
	 *
	 * @return the price calculation result
	 */
	@Override
	public PriceCalculationResult calculatePositionConditionValue(Context context, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
		PriceCalculationResult result = getObjectFactory().createPriceCalculationResult();
		result.setAmountResult(NumberUtils.ZERO);
		result.setRoundingAmount(NumberUtils.ZERO);
		return result;
	}
}
