/*
 * Joins the configured RebatableItemFilterPlugin instances into one bucket filter. A summary
 * result is kept only when every plugin accepts its line item for the condition wrapper given at
 * construction.
 */
package com.mimetec.pricing_engine.common.impl.bucket.filter;

import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.filter.plugin.RebatableItemFilterPlugin;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;

import java.util.List;

public class RebatableLineItemSummaryResultBucketFilter implements BucketFilter<LineItemSummaryResult> {

	private Context context;
	private List<RebatableItemFilterPlugin> rebatableItemFilterPlugins;
	private PromotionConditionWrapper promotionConditionWrapper;


	public RebatableLineItemSummaryResultBucketFilter(List<RebatableItemFilterPlugin> rebatableItemFilterPlugins, Context context, PromotionConditionWrapper promotionConditionWrapper) {
		this.rebatableItemFilterPlugins = rebatableItemFilterPlugins;
		this.context = context;
		this.promotionConditionWrapper = promotionConditionWrapper;
	}

	@Override
	public boolean accept(LineItemSummaryResult lineItemSummaryResult) {
		// With no plugins configured, every result passes.
		if (rebatableItemFilterPlugins.isEmpty()) {
			return true;
		}

		// Plugins run in list order and the first rejection stops the loop. supports is not called
		// here, so each plugin's accept runs whatever the wrapper.
		for (RebatableItemFilterPlugin filterPlugin : rebatableItemFilterPlugins) {
			if (!filterPlugin.accept(context, lineItemSummaryResult.getLineItem(), promotionConditionWrapper)) {
				return false;
			}
		}

		return true;
	}
}
