/*
 * Builds a partial promotion result for a position summary. `init` first sets up the base state,
 * then recalculates the line-item summaries for position discounts using the condition's rule. For
 * manufacturer coupons, the line items are pulled from that summary bucket and narrowed by the
 * coupon service. The result is then ordered by a position comparator.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;

import java.math.BigDecimal;

public class PositionPartialResultBase extends AbstractPartialResultBase<PositionSummaryResult> {

	/**
	 * Used only when building the working bucket for manufacturer coupons.
	 */
	private final ManufacturerCouponService manufacturerCouponService;
	
	public PositionPartialResultBase(ManufacturerCouponService manufacturerCouponService) {
		this.manufacturerCouponService = manufacturerCouponService;
	}	
		
	@Override
	public void init(Context context,
			         PositionSummaryResult positionSummaryResult,
			         PromotionConditionWrapper promotionConditionWrapper) {
		
		// Runs before the recalculation below, which reads the line-item summary bucket.
		initBase(context, positionSummaryResult, promotionConditionWrapper);
		LineItemSummaryResultUtils.recalculateLineItemSummariesForPositionDiscounts(getLineItemSummaryResultBucket(),
				                                                                    getPromotionConditionRuleSO(promotionConditionWrapper.getPromotionCondition()));
	}
	
	/**
	 * Yields null when there is no condition, so the recalculation receives a null rule rather
	 * than failing here.
	 */
	private PromotionConditionRuleSO getPromotionConditionRuleSO(PromotionConditionSO promotionCondition) {
		PromotionConditionRuleSO rule = null;
		if (promotionCondition != null) {
			rule = promotionCondition.getRule();
		}
		return rule;
	}
	
	public Bucket<NormalizedItem> getNormalizedItemBucketForManufacturerCoupon(Context context, MatchingItemSO matchingItem, boolean forRebateCalculation, 
	        ChooseItemMethod itemChooseMethod) {
	    
	    // Line items are extracted from the summary bucket first; the coupon service then narrows
	    // them to the given matching item.
	    Bucket<NormalizedItem> lineItemsFromBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());
        Bucket<NormalizedItem> workingBucket = manufacturerCouponService.getWorkingBucketForMatchingItems(context, lineItemsFromBucket, matchingItem);
	    // The ordering chosen depends on whether this is a rebate calculation and on the item
	    // choose method.
	    setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, itemChooseMethod);
	    return workingBucket;
	}

	public BigDecimal getAwardedPointsSum() {
		// No awarded-points sum is produced for positions; callers receive null.
		return null;
	}

	@Override
	public SummaryResult getSummaryResult() {
		// Returns the summary result field held by the base class.
		return this.summaryResult;
	}
}
