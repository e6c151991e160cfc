/*
 * Contract for handling manufacturer coupons during a calculation. It selects the items that
 * satisfy a coupon's eligibility or qualifying purchase from buckets keyed by item information,
 * and narrows a reference bucket to a working bucket for one matching item. It also adds coupon
 * summary information for a condition and commits or revokes a coupon's partial result.
 */
package com.mimetec.pricing_engine.common.services;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface ManufacturerCouponService {
	Bucket<NormalizedItem> getItemsForEligibility(Context context, Map<ItemInformation, Bucket<NormalizedItem>> bucketsByItemInformation,
												  ManufacturerCouponPromotionConditionEligibilitySO mceso);

	Bucket<NormalizedItem> getWorkingBucketForMatchingItems(Context context,
															Bucket<NormalizedItem> referenceBucket,
															MatchingItemSO matchingItem);

	void appendManufacturerCouponSummaryInfo(Context context, PromotionConditionWrapper conditionWrapper);

	/**
	 * Commit takes a position partial result with its total discount and the keys of the line
	 * items it updated.
	 */
	void commitMonufacturerCouponPartialResult(Context context, PositionPartialResult partialResult,
			BigDecimal totalDiscount, List<RetailTransactionLineItem.Key> updatedLineItemKeys);

	/**
	 * Revoke accepts any partial result, while commit accepts only a PositionPartialResult.
	 */
	void revokeMonufacturerCouponPartialResult(Context context, PartialResult<?> partialResult);

	Bucket<NormalizedItem> getItemsForQualifingPurchase(Context context, Map<ItemInformation, Bucket<NormalizedItem>> bucketsByItemInformation,
														ManufacturerCouponQualifyingPurchaseSO qpurchaseso);
}
