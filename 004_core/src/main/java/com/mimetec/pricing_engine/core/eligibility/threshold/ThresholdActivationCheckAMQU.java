/*
 * Activates an AMQU threshold eligibility, which needs both the quantity and the amount thresholds
 * met. It validates both threshold and limit pairs, then reads trigger totals from the original
 * sales and returns buckets. It tests sales, returns and sales minus returns separately through
 * the shared helper, and each test records its own entry in the status map. The eligibility is
 * active when any one of the three tests passes.
 */
package com.mimetec.pricing_engine.core.eligibility.threshold;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * When Spring sorts the threshold checks, lower order values come first, so this check is placed
 * after the QUT check at 1000 and the COMB check at 3000.
 */
@Order(4_000)
public class ThresholdActivationCheckAMQU extends AbstractThresholdActivationCheck {

	@Override
	public boolean supports(ThresholdType delimiter) {
		return ThresholdTypeEnum.AMQU.is(delimiter);
	}

	@Override
	public <E extends ThresholdPromotionConditionEligibility> EligibilityStatus
			activate(Context context, EligibilityWrapper<E> eligibilityWrapper)
	{
		ThresholdPromotionConditionEligibility eligibility = eligibilityWrapper.getEligibility();

		BigDecimal thresholdQuantity = eligibility.getThresholdQuantity();
		BigDecimal limitQuantity = eligibility.getLimitQuantity();

		BigDecimal thresholdAmount = eligibility.getThresholdAmount();
		BigDecimal limitAmount = eligibility.getLimitAmount();

		// Both the quantity pair and the amount pair must pass validation. If either fails,
		// INVALID is returned before any bucket is read.
		if (!EligibilityUtils.hasValidThresholdValues(eligibilityWrapper, thresholdQuantity, limitQuantity)
				|| !EligibilityUtils.hasValidThresholdValues(eligibilityWrapper, thresholdAmount, limitAmount)) {
			return EligibilityStatus.INVALID;
		}

		BucketKeyImpl originalSaleBucketKey = new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.SALES);
		BucketKeyImpl originalReturnBucketKey = new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.RETURNS);

		Bucket<NormalizedItem> itemBucketForSales = eligibilityWrapper.getItemBucketFor(originalSaleBucketKey);
		Bucket<NormalizedItem> itemBucketForReturns = eligibilityWrapper.getItemBucketFor(originalReturnBucketKey);

		BigDecimal soldTiggerQuantity = itemBucketForSales.getTriggerQuantity();
		BigDecimal soldTriggerAmount = itemBucketForSales.getTriggerAmount();

		BigDecimal returnedTriggerQuantity = itemBucketForReturns.getTriggerQuantity();
		BigDecimal returnedTriggerAmount = itemBucketForReturns.getTriggerAmount();

		BigDecimal triggerAmountSaleMinusReturn = NumberUtils.subtract(soldTriggerAmount, returnedTriggerAmount);
		BigDecimal triggerQuantitySaleMinusReturn = NumberUtils.subtract(soldTiggerQuantity, returnedTriggerQuantity);

		// Both flags are true, so each test needs quantity and amount at or above their
		// thresholds. All three tests run unconditionally, so every activation type gets a status
		// entry even when an earlier test already passed.
		boolean isThresholdReachedForSales =
				isThresholdReached(true, true, eligibilityWrapper, soldTiggerQuantity, soldTriggerAmount, EligibilityActivationType.SALES);
		boolean isThresholdReachedForReturns = isThresholdReached(
				true,
				true,
				eligibilityWrapper,
				returnedTriggerQuantity,
				returnedTriggerAmount,
				EligibilityActivationType.RETURNS
		);

		//for AMQU, check also sales - returns
		boolean isThresholdReachedForSalesMinusReturns =
				isThresholdReached(true, true, eligibilityWrapper, triggerQuantitySaleMinusReturn, triggerAmountSaleMinusReturn, EligibilityActivationType.SALES_MINUS_RETURNS);

		// Example with thresholds of quantity 4 and amount 40: sales of 5 items worth 50 pass on
		// their own, so the result is ACTIVE even if returns and the net figures fall short.
		if (!isThresholdReachedForSales && !isThresholdReachedForReturns && !isThresholdReachedForSalesMinusReturns) {
			return EligibilityStatus.INACTIVE;
		}

		return EligibilityStatus.ACTIVE;
	}

}
