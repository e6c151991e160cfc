package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.result.PartialResultBase;

import java.util.List;

/**
 * This interface represents the order in which the normalized items in their pluggins retrieved candidate buckets for certain eligibility should be sorted.
 * Since these are candidate buckets their order does not play a role in the final outcome, but by default they wil be listed in the order the buckets were retrieved.
 * If an implementation of this interface is registered, its sorter method will be invoked just before final eligibility evaluation starts for the given bucket.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityMatchingItemBucketSorter extends PCEPlugin<PartialResultBase<?>> {
	
	/**
	 * The method invoked on a certain eligibility evaluation start.
	 *  
	 * @param itemBucket The final evaluation target bucket. This bucket typically is a result of OR operation between its candidate buckets.
	 * @param candidateBuckets The list of bukckets which will later be merged (OR operation) to create #itemBucket
	 */
	public void sortItemBucket(Bucket<NormalizedItem> itemBucket, List<Bucket<NormalizedItem>> candidateBuckets);

}
