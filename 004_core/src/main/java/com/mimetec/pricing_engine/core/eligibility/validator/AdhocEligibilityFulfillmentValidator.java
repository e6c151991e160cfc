/*
 * Checks that an ad hoc eligibility's trigger is actually present in the current transaction,
 * using the coupon set and bucket maps held by the transaction analyzer context.
 * isEligibilityValid dispatches on the eligibility's concrete type to a coupon, item or
 * merchandise hierarchy group lookup. Manufacturer coupons pass without any lookup, and any other
 * type is rejected. The lookup helpers are protected, so subclasses can change how presence is
 * tested for a single type.
 */
package com.mimetec.pricing_engine.core.eligibility.validator;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityUnitOfMeasureCodeEnum;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Order 4000 sorts this after the expiration, status and market-basket validators shown here and
 * before the additional-price-type one.
 */
@Order(4000)
public class AdhocEligibilityFulfillmentValidator implements EligibilityValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdhocEligibilityFulfillmentValidator.class);

	@Override
	public <E extends PromotionConditionEligibilitySO> boolean isEligibilityValid(Context context,
		EligibilityWrapper<E> eligibilityWrapper) {

		if (context == null || eligibilityWrapper == null || eligibilityWrapper.getEligibility() == null) {
			return false;
		}

		E eligibility = eligibilityWrapper.getEligibility();

		TransactionAnalyzerContext txAnalyzerContext = context.getTransactionAnalyzerContext();

		// The instanceof checks run in this order, and the first type that matches decides the
		// result.
		if (eligibility instanceof CouponPromotionConditionEligibilitySO) {
			return isCouponAvailableInTransaction(txAnalyzerContext, (CouponPromotionConditionEligibilitySO)eligibility);
		}

		if (eligibility instanceof ItemPromotionConditionEligibilitySO) {
			return isItemAvailableInTransaction(txAnalyzerContext, (ItemPromotionConditionEligibilitySO)eligibility);
		}

		if (eligibility instanceof MHGPromotionConditionEligibilitySO) {
			return isMhgAvailableInTransaction(txAnalyzerContext, (MHGPromotionConditionEligibilitySO)eligibility);
		}

		if (eligibility instanceof ManufacturerCouponPromotionConditionEligibilitySO) {
			return true;
		}

		LOGGER.debug("Eligibility {} - Invalid. Type {} is not supported for ad hoc promotions",
			eligibility.getInternalEligibilityID(), eligibility.getTypeCode());

		// Any type not listed above fails, so a new ad hoc eligibility type needs its own branch
		// here to be accepted.
		return false;
	}

	protected boolean isCouponAvailableInTransaction(TransactionAnalyzerContext transactionAnalyzerContext,
		CouponPromotionConditionEligibilitySO couponEligibility) {

		// The coupon number must exactly match one of the coupon numbers collected for the
		// transaction.
		return transactionAnalyzerContext.getCouponNumberSet().contains(couponEligibility.getCouponNumber());
	}

	protected boolean isItemAvailableInTransaction(TransactionAnalyzerContext txAnalyzerContext,
		ItemPromotionConditionEligibilitySO itemEligibility) {

		String unitOfMeasureCode = itemEligibility.getUnitOfMeasureCode();

		// With unit of measure ALL, a bucket for the item under any unit counts. The keys are
		// scanned for the prefix itemID + "__", so item 4711 matches a key such as "4711__PCS".
		// The scan is linear in the number of buckets.
		if (EligibilityUnitOfMeasureCodeEnum.ALL.is(unitOfMeasureCode)) {

			String mapKeyPrefix = itemEligibility.getItemID() + "__";

			for (Map.Entry<String, Bucket<NormalizedItem>> itemBucketMapEntry : txAnalyzerContext.getItemBucketMap()
				.entrySet()) {

				if (itemBucketMapEntry.getKey().startsWith(mapKeyPrefix)) {
					return true;
				}
			}

			return false;
		}

		// For a specific unit, the key comes from ItemInfo and must hit an exact bucket. A missing
		// or empty bucket means the item is absent.
		ItemInfo itemInfo = new ItemInfo(itemEligibility.getItemID(), unitOfMeasureCode, false, null);

		Collection<NormalizedItem> items = txAnalyzerContext.getItemBucketMap().get(itemInfo.getKey());

		return items != null && !items.isEmpty();
	}

	protected boolean isMhgAvailableInTransaction(TransactionAnalyzerContext txAnalyzerContext,
		MHGPromotionConditionEligibilitySO mhgEligibility) {

		// Group ID and qualifier together give the MhgItemInfo key into the MHG bucket map. A
		// missing or empty bucket fails the check.
		MhgItemInfo itemInfo = new MhgItemInfo(mhgEligibility.getMerchandiseHierarchyGroupID(),
			mhgEligibility.getMerchandiseHierarchyGroupIDQualifier(), null);

		Collection<NormalizedItem> items = txAnalyzerContext.getMhgBucketMap().get(itemInfo.getKey());

		return items != null && !items.isEmpty();
	}

	@Override
	public boolean supports(EligibilityWrapper<?> eligibilityWrapper) {

		// This validator is selected by the wrapper's ad hoc flag rather than by eligibility type,
		// so unsupported types can reach the rejecting fallback above.
		return eligibilityWrapper != null && eligibilityWrapper.isAdhocEligibility();
	}
}
