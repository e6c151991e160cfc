package com.mimetec.pricing_engine.common.impl.bucket.filter;

import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;

/**
 * The filter accepts all normalized items for which the fully priced condition can be applied.
 */
public class FullyPricedNormalizedItemFilter implements BucketFilter<NormalizedItem> {

	private Context context;

	public FullyPricedNormalizedItemFilter(Context context) {
		this.context = context;
	}

	@Override
	public boolean accept(NormalizedItem item) {
		return SummaryResultUtils.canFullyPricedConditionBeAppliedForPosition(context, item.getRetailPriceModifierList());
	}
}
