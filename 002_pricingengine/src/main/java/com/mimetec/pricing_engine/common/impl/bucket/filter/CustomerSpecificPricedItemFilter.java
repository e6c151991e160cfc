/*
 * Decides whether a line item may take part in a condition whose rule is based on the customer
 * specific additional price type; every other rule lets the item through. For a CS rule, accept
 * checks that the item has a CS additional price, that no price modifier was changed by hand, and
 * that no position-level manual trigger changes the price. The private helper walks the item's
 * manual triggers to answer the last of these.
 */
package com.mimetec.pricing_engine.common.impl.bucket.filter;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.filter.plugin.RebatableItemFilterPlugin;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

/**
 * For conditions based on the customer specific (CS) additional price type, accepts only items that
 * carry a CS additional price and whose price was neither changed manually nor by a manually
 * triggered price discount on position level.
 */
@Order(2000)
public class CustomerSpecificPricedItemFilter implements RebatableItemFilterPlugin {

	@Override
	public boolean accept(Context context, SaleReturnLineItem srLineItem, PromotionConditionWrapper promotionConditionWrapper) {
		// A missing argument rejects the item instead of letting it pass.
		if (context == null || srLineItem == null || promotionConditionWrapper == null) {
			return false;
		}

		PromotionConditionRuleSO rule = promotionConditionWrapper.getPromotionCondition().getRule();
		// Only additional-price-type rules can be CS based; every other rule falls through to the
		// final return true.
		if (rule instanceof AdditionalPriceTypePromotionConditionRuleSO) {

			// The price type is worked out by the utility from the context, the condition and the
			// rule together.
			AdditionalPriceTypeCode ruleAdditionalPriceTypeCode = PromotionConditionRuleUtils.getRuleAdditionalPriceTypeCode(context, promotionConditionWrapper.getPromotionCondition(), (AdditionalPriceTypePromotionConditionRuleSO) rule);
			if (AdditionalPriceTypeCodeEnum.CS.is(ruleAdditionalPriceTypeCode)) {

				Map<AdditionalPriceTypeCode, List<SaleReturnLineItemAdditionalPrice>> additionalPriceMap = LineItemUtils.getAdditionalPriceMap(srLineItem);
				// An item with no CS entry in its additional price map, or an empty list under
				// that key, cannot take this condition.
				if (CollectionUtils.isEmpty(additionalPriceMap.get(AdditionalPriceTypeCodeEnum.CS))) {
					return false;
				}

				// The cast requires the item to be a NormalizedItem. Triggers are looked up by the
				// source line item key, so every piece of one source item sees the same triggers.
				RetailTransactionLineItem.Key lineItemKey = ((NormalizedItem) srLineItem).getLineItemKey();
				List<SaleReturnLineItemPromotionTrigger> positionRelatedManualTriggersOfItem = context.getTransactionAnalyzerContext().getPromotionManualTriggerPositionRelevantForLineItem(lineItemKey);

				// Accepts only when no price modifier was changed by hand and there are either no
				// position-level manual triggers or none of them changes the price.
				return !LineItemUtils.hasManuallyChangedPriceModifier(srLineItem)
						&& (CollectionUtils.isEmpty(positionRelatedManualTriggersOfItem)
						|| !hasPriceTypeManuallyTriggeredDiscount(context, positionRelatedManualTriggersOfItem));
			}
		}
		return true;
	}

	/**
	 * Check if item had a discount manually triggered on position level that also modifies its price,
	 * otherwise CS condition of the item can be applied.
	 */
	private boolean hasPriceTypeManuallyTriggeredDiscount(Context context, List<SaleReturnLineItemPromotionTrigger> positionRelatedManualTriggersOfItem) {
		for (SaleReturnLineItemPromotionTrigger manualTrigger : positionRelatedManualTriggersOfItem) {
			String privilegeType = manualTrigger.getPrivilegeType();
			// A fixed-price privilege type counts at once, and the first trigger that counts ends
			// the loop with true.
			if (PriceModificationMethodEnum.FIXED_PRICE.is(privilegeType)) {
				return true;
			} else if ("AM".equals(privilegeType)) {
				PromotionConditionRuleSO rule = (PromotionConditionRuleSO) context.getPromotionConditionContext().getPromotionConditionRuleMapByManualTrigger().get(manualTrigger);
				RebatePromotionConditionRuleSO rebatePromotionConditionRule = PromotionConditionRuleUtils.getRebatePromotionConditionRuleSO(rule);
				if (rebatePromotionConditionRule != null) {
					PriceModificationMethod priceModificationMethodCode = rebatePromotionConditionRule.getPriceModificationMethodCode();
					if (PromotionConditionRuleUtils.isPriceCondition(priceModificationMethodCode)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean supports(PromotionConditionWrapper promotionConditionWrapper) {
		// accept reads getPromotionCondition().getRule() without null checks, and this guard
		// covers that whole chain.
		return promotionConditionWrapper != null
				&& promotionConditionWrapper.getPromotionCondition() != null
				&& promotionConditionWrapper.getPromotionCondition().getRule() != null;
	}
}
