package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;

import java.math.BigDecimal;
import java.util.List;

/**
 * Base Interface for partial results containing line item summaries, which might be used more
 * than once as a base for partial results (e.g. by a classic and a coupon-based promotion)
 * @param <S> the type of the SummaryResult implementation that owns this PartialResultBase instance
 */
@Api
public interface PartialResultBase<S extends SummaryResult> {

	void init(Context context, S summaryResult, PromotionConditionWrapper conditionWrapper);

	/**
	 * returns a bucket of positions that match the specified itemNumbers and matching specification. Quantities
	 * of positions are not related to the corresponding positions from the original sales return,
	 * but instead quantities might be reduced if only a subset of quantity from that position is
	 * fulfilling all requirements such as other eligibilities and sequenced eligibilites together.  
	 * @param isCheapest indicates if items with low price values shall be used for filtering
	 * @param from Value if an interval range [A;B] is used. Otherwise, "From equals To" pair of values can be used to allow the usage of just exact matches or slight variations.
	 * @param to Same like "From" but the bigger value of the interval. Interval check might be done using the compare to function, for example <code>
	 * <pre>
	 *  {@code
	 *      To.compareTo(From) >= 0 && To.compareTo(quantity) >= 0
	 *  }
	 *  </pre>
	 *  </code>
	 * @param method The choose item method used with the promotion. Can be used to exclude lower priced items, exclude items for loyalty points, mix regular and only-points items...
	 * @param eligibilityWrapper The parsed-down eligibility wrapper that will be used for filtering the corresponding sequence().Item LineItems
	 * @return The resulting bucket
	 */
	@Deprecated
	Bucket<NormalizedItem> getNormalizedItemBucket(boolean isCheapest, String from, String to,
					ChooseItemMethod method, EligibilityWrapper<?> eligibilityWrapper);

	/**
	 * returns a bucket of positions that match the specified itemNumbers and matching specification. Quantities
	 * of positions are not related to the corresponding positions from the original sales return,
	 * but instead quantities might be reduced if only a subset of quantity from that position is
	 * fulfilling all requirements such as other eligibilities and sequenced eligibilites together.
	 * @param context the context for this calculation
	 * @param eligibilityWrapper The parsed-down eligibility wrapper that will be used for filtering the corresponding sequence().Item LineItems
	 * @param isCheapest indicates if items with low price values shall be used for filtering
	 * @param method The choose item method used with the promotion. Can be used to exclude lower priced items, exclude items for loyalty points, mix regular and only-points items...
	 * @return The resulting bucket
	 */
	Bucket<NormalizedItem> getNormalizedItemBucket(Context context, EligibilityWrapper<?> eligibilityWrapper, boolean isCheapest, ChooseItemMethod method);


	/**
	 * Used to get an item bucket that cannot be influenced by any eligibility item numbers, for example to get a pure item bucket that only
	 * uses the original item numbers from the data set. It is also eligbility independant but will use all available items from the data set
	 * to create a normalized item bucket, depending on the matching specifications.
	 *
	 * @param context the related Context
	 * @param itemInformation the parsed item data to create a bucket for
	 * @param sortByPrice          indicates whether the resulting bucket shall be sorted by price
	 * @param chooseItemMethod the choose item method
	 * @return the new bucket
	 */
	Bucket<NormalizedItem> getNormalizedMatchingItemBucket(Context context, ItemInformation itemInformation, boolean sortByPrice,
		ChooseItemMethod chooseItemMethod);

	Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket();

	void setLineItemSummaryResultBucket(Bucket<LineItemSummaryResult> lineItemSummaryResultBucket);

	BigDecimal getCustomerGroupFactor();

	BigDecimal getAwardedPointsSum();

	SummaryResult getSummaryResult();

	Bucket<NormalizedItem> getNormalizedItemBucketForMerchandiseSet(long setId, List<String> requestedItemNumbers,
		boolean sortByPoints, ChooseItemMethod chooseItemMethod);

	Bucket<NormalizedItem> getNormalizedItemBucketForManufacturerCoupon(Context context, MatchingItemSO matchingItemSO,boolean sortByPoints, ChooseItemMethod chooseItemMethod);

	/**
	 * gets the sorter for the eligibility matching.
	 * @return the sorter
	 */
	EligibilityMatchingItemBucketSorter getEligibilityMatchingItemBucketSorter();

	/**
	 * sets the sorter for the eligibility matching.
	 */
	void setEligibilityMatchingItemBucketSorter(EligibilityMatchingItemBucketSorter matchingItemBucketSorter);
}
