/*
 * Decides whether a rebate condition rule may apply, rejecting one whose discount is fixed at zero
 * under a cash monetary method unless the configuration allows zero rebates. supports() accepts
 * only wrappers whose condition rule is a RebatePromotionConditionRuleSO. isConditionValid reads
 * the rule from the partial result and checks it. When it returns false, getInvalidationReason
 * gives the fixed message.
 */
package com.mimetec.pricing_engine.core.calculation.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;

public class SimpleDiscountRuleConditionValidator implements ConditionValidator {

	@Override
	public boolean supports(PromotionConditionWrapper conditionWrapper) {
		return conditionWrapper != null && conditionWrapper.getPromotionCondition() != null
				&& conditionWrapper.getPromotionCondition().getRule() instanceof RebatePromotionConditionRuleSO;
	}

	@Override
	public boolean isConditionValid(Context context, PartialResult<?> partialResult) {
		final PromotionConditionRuleSO rule = partialResult.getConditionRule();
		if (!(rule instanceof RebatePromotionConditionRuleSO)) {
			// Rules of any other type are not judged here, so they never block the condition.
			return true;
		}
		final RebatePromotionConditionRuleSO simpleRule = (RebatePromotionConditionRuleSO) rule;
		return isZeroRebateAllowed(context, simpleRule);
	}

	protected boolean isZeroRebateAllowed(Context context, final RebatePromotionConditionRuleSO simpleRule) {
		Configuration config = context.getConfiguration();
		// Valid if any one holds: config allows zero rebates, the rule fails the cash monetary
		// method check, or the rebate is not a fixed zero. Example: allowZeroRebate false, cash
		// method, DISCOUNT_TOTAL with amount 0 gives false.
		return config.isAllowZeroRebate() || !PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(simpleRule)
				|| !isFixedZeroRebate(simpleRule);
	}

	protected boolean isFixedZeroRebate(final RebatePromotionConditionRuleSO simpleRule) {
		PriceModificationMethod priceModificationMethodCode = simpleRule.getPriceModificationMethodCode();
		// Only DISCOUNT_SINGLE or DISCOUNT_TOTAL count, and only with a zero amount; any other
		// method code gives false even at zero.
		return (PriceModificationMethodEnum.DISCOUNT_SINGLE.is(priceModificationMethodCode)
				|| PriceModificationMethodEnum.DISCOUNT_TOTAL.is(priceModificationMethodCode))
				&& NumberUtils.isZero(simpleRule.getPriceModificationAmount());
	}

	@Override
	public String getInvalidationReason() {
		return "Simple discount rule can not be applied.";
	}

}
