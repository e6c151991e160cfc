/*
 * Handles manufacturer-coupon (MACP) eligibilities. It loads none itself, records each eligibility
 * it is handed in the loader context by internal ID, and resolves eligible items by passing the
 * transaction's manufacturer-coupon bucket map to ManufacturerCouponService. Its @Order value of
 * 8000 is the highest among these fragments (2000 to 6000), so when Spring sorts them with lower
 * values first, it comes last.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoaderFragment;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(8000)
public class ManufacturerCouponEligibilityLoader implements EligibilityLoaderFragment<ManufacturerCouponPromotionConditionEligibilitySO> {

    /**
     * Does the actual item matching for getItemsForEligibility; it is set once by the constructor.
     */
    private final ManufacturerCouponService manufacturerCouponService;

    public ManufacturerCouponEligibilityLoader(ManufacturerCouponService manufacturerCouponService) {
        this.manufacturerCouponService = manufacturerCouponService;
    }

    @Override
    public List<ManufacturerCouponPromotionConditionEligibilitySO> loadEligibilities(Context context) {
        // The result is always an empty list, so this fragment adds nothing in the load phase and
        // MACP eligibilities only pass through registration and item lookup.
        return Collections.emptyList();
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<ManufacturerCouponPromotionConditionEligibilitySO> eligibility) {
        // The instanceof test is also false for a null eligibility, so nulls are skipped. A later
        // eligibility with the same internal ID replaces the earlier one in the map.
        if (eligibility.getEligibility() instanceof ManufacturerCouponPromotionConditionEligibilitySO) {
            context.getEligibilityLoaderContext().getManufacturerCouponEligibilityMapByEligibilityID()
                    .put(eligibility.getEligibility().getInternalEligibilityID(), eligibility.getEligibility());
        }
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<ManufacturerCouponPromotionConditionEligibilitySO> eligibility) {
        final ManufacturerCouponPromotionConditionEligibilitySO manufacturerCouponEligibility = eligibility.getEligibility();
        // A wrapper without an eligibility yields no items instead of reaching the service.
        if (manufacturerCouponEligibility == null) {
            return Collections.emptyList();
        }

        final Map<ItemInformation, Bucket<NormalizedItem>> itemBucketMap =
                context.getTransactionAnalyzerContext().getManufacturerCouponBucketMap();
        return manufacturerCouponService.getItemsForEligibility(context, itemBucketMap, manufacturerCouponEligibility);
    }

    @Override
    public boolean supports(EligibilityType delimiter) {
        // The null guard makes a missing type unsupported rather than calling is on null.
        return delimiter != null &&
                delimiter.is(EligibilityTypeEnum.MACP);
    }
}
