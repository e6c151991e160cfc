/*
 * Keeps summary results whose line item exists and whose retail price modifiers still allow the
 * fully priced condition, as judged by SummaryResultUtils with the context given at construction.
 */
package com.mimetec.pricing_engine.common.impl.bucket.filter;

import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;

/**
 * The filter accepts all line items for which the fully priced condition can be applied.
 */
public class FullyPricedLineItemSummaryResultFilter implements BucketFilter<LineItemSummaryResult> {

	private Context context;

	public FullyPricedLineItemSummaryResultFilter(Context context) {
		this.context = context;
	}

	@Override
	public boolean accept(LineItemSummaryResult summaryResult) {
		// A result without a line item is rejected before its modifier list is read.
		return summaryResult.getLineItem() != null
				&& SummaryResultUtils.canFullyPricedConditionBeAppliedForPosition(context, summaryResult.getLineItem().getRetailPriceModifierList());
	}
}
