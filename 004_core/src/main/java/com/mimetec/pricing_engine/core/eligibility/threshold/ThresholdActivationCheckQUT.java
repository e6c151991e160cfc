/*
 * Activates QUT and QUTI threshold eligibilities, which depend on quantity alone. After validating
 * the threshold and limit quantities, it reads trigger quantities from the original sales and
 * returns buckets. It then tests sales, returns and sales minus returns separately, and each test
 * writes its own status map entry. The eligibility is active when any of the three tests passes.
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
 * This is the lowest order value among these threshold checks, so this check sorts first when
 * Spring orders them.
 */
@Order(1_000)
public class ThresholdActivationCheckQUT extends AbstractThresholdActivationCheck {

	@Override
	public boolean supports(ThresholdType delimiter) {
		// One check handles both QUT and QUTI; nothing in activate distinguishes between them.
		return ThresholdTypeEnum.QUT.is(delimiter) || ThresholdTypeEnum.QUTI.is(delimiter);
	}


	@Override
	public <E extends ThresholdPromotionConditionEligibility> EligibilityStatus
			activate(Context context, EligibilityWrapper<E> eligibilityWrapper)
	{
		ThresholdPromotionConditionEligibility eligibility = eligibilityWrapper.getEligibility();

		BigDecimal thresholdQuantity = eligibility.getThresholdQuantity();
		BigDecimal limitQuantity = eligibility.getLimitQuantity();

		// Only the quantity pair is validated; the amount threshold and limit are never read.
		if (!EligibilityUtils.hasValidThresholdValues(eligibilityWrapper, thresholdQuantity, limitQuantity)) {
			return EligibilityStatus.INVALID;
		}

		BucketKeyImpl originalSaleBucketKey = new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.SALES);
		BucketKeyImpl originalReturnBucketKey = new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.RETURNS);

		Bucket<NormalizedItem> itemBucketForSales =
				eligibilityWrapper.getItemBucketFor(originalSaleBucketKey);
		Bucket<NormalizedItem> itemBucketForReturns =
				eligibilityWrapper.getItemBucketFor(originalReturnBucketKey);

		BigDecimal soldTriggerQuantity = itemBucketForSales.getTriggerQuantity();
		BigDecimal returnedTriggerQuantity = itemBucketForReturns.getTriggerQuantity();

		// The amount check is switched off, so the null amount is never compared, because the
		// helper short-circuits before reaching it.
		boolean isThresholdReachedForSales = isThresholdReached(
				true, false, eligibilityWrapper, soldTriggerQuantity, null, EligibilityActivationType.SALES);
		boolean isThresholdReachedForReturns = isThresholdReached(
				true, false, eligibilityWrapper, returnedTriggerQuantity, null, EligibilityActivationType.RETURNS);

		// All three tests run without short-circuiting, so each activation type gets its own
		// status entry.
		boolean isThresholdReachedForSalesMinusReturns = isThresholdReached(
				true,
				false,
				eligibilityWrapper,
				NumberUtils.subtract(soldTriggerQuantity, returnedTriggerQuantity),
				null,
				EligibilityActivationType.SALES_MINUS_RETURNS
		);

		// Example with a threshold quantity of 3: sales of 1 and returns of 4 fail for sales but
		// pass for returns, so the result is ACTIVE.
		if (!isThresholdReachedForSales
				&& !isThresholdReachedForReturns
				&& !isThresholdReachedForSalesMinusReturns)
		{
			return EligibilityStatus.INACTIVE;
		}

		return EligibilityStatus.ACTIVE;
	}

}
