/*
 * Rebatable-item plugin that matches an item's return status to the condition's eligibility
 * activation type. Sales conditions take only items that are not returns, and returns conditions
 * take only return items.
 */
package com.mimetec.pricing_engine.common.impl.bucket.filter;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.filter.plugin.RebatableItemFilterPlugin;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

import org.springframework.core.annotation.Order;

@Order(1000)
public class SaleReturnTypeItemFilter implements RebatableItemFilterPlugin {

	public boolean accept(Context context, SaleReturnLineItem srLineItem, PromotionConditionWrapper promotionConditionWrapper) {
		boolean isReturnItem = srLineItem.isReturnLineItem();
		EligibilityActivationType activationType = promotionConditionWrapper.getEligibilityActivationType();

		if (EligibilityActivationType.SALES.is(activationType)) {
			return !isReturnItem;
		} else if (EligibilityActivationType.RETURNS.is(activationType)) {
			return isReturnItem;
		} else {
			// Any other activation type rejects the item. supports admits only SALES and RETURNS,
			// so this branch runs only when accept is called for a wrapper that supports would
			// refuse.
			return false;
		}
	}

	@Override
	public boolean supports(PromotionConditionWrapper promotionConditionWrapper) {
		EligibilityActivationType activationType = promotionConditionWrapper.getEligibilityActivationType();

		return EligibilityActivationType.SALES.is(activationType) || EligibilityActivationType.RETURNS.is(activationType);
	}
}
