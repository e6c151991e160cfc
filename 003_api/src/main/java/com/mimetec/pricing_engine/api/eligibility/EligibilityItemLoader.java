package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.Collection;

/**
 * A custom version of the {@link EligibilityLoaderFragment#getItemsForEligibility(Context, EligibilityWrapper)} method, used for generic expecting
 * implementers to create custom loaders of a given eligibility type. These custom loaders are then expected to also add loaded items
 * to the applicable {@link BucketItemTypeCode} key buckets.
 * 
 * @param <E> The eligibility implementation
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityItemLoader<E extends PromotionConditionEligibilitySO> extends PCEPlugin<EligibilityType> {
	
	/**
	 * Loads the items for the given eligibility and bucket item type code.
	 * 
	 * @param context The context used for the call
	 * @param eligibilityWrapper The wrapped eligibility to load items for
	 * @param bucketItemTypeCode The bucket item type code of the items
	 * @return The loaded items
	 */
	public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<E> eligibilityWrapper, BucketItemTypeCode bucketItemTypeCode);

}
