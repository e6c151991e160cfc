/*
 * Finds the transaction's normalized items that match an item eligibility, within the ITEM bucket
 * map chosen by a bucket item type code such as returns. An eligibility whose unit of measure is
 * ALL gathers every bucket whose key has the eligibility's item ID, whatever the unit. Any other
 * unit is looked up directly by an ItemInfo key built from item ID, unit, return flag and the
 * matching sale/return type codes.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityItemLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityUnitOfMeasureCodeEnum;

import java.util.Collection;
import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(1_000)
public class ItemEligibilityItemLoader implements EligibilityItemLoader<ItemPromotionConditionEligibilitySO> {

    @Override
    public boolean supports(EligibilityType type) {
        return EligibilityTypeEnum.ITEM.is(type);
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<ItemPromotionConditionEligibilitySO> eligibility, BucketItemTypeCode bucketItemTypeCode) {
        // The bucket map is chosen per call from the ITEM classifier and the caller's bucket item
        // type code, so sales and returns are searched in separate maps.
        Map<ItemInformation, Bucket<NormalizedItem>> bucketMap = context.getTransactionAnalyzerContext().getBucketMapFor(new BucketKeyImpl(BucketClassifierEnum.ITEM, bucketItemTypeCode));

        ItemPromotionConditionEligibilitySO itemEligibility = (ItemPromotionConditionEligibilitySO) eligibility.getEligibility();
        // ALL acts as a wildcard over units of measure for the same item ID.
        if (EligibilityUnitOfMeasureCodeEnum.ALL.is(itemEligibility.getUnitOfMeasureCode())) {
            return getItemsForEligibilityWithUomCodeAll(bucketMap, itemEligibility);
        } else {
            // The return flag and the sale/return type code set both come from the bucket item
            // type code, so the key below matches how return buckets are keyed.
            boolean isReturnItem = BucketItemTypeCodeEnum.RETURNS.is(bucketItemTypeCode);
            ItemInfo itemInfo = new ItemInfo(itemEligibility.getItemID(), itemEligibility.getUnitOfMeasureCode(), isReturnItem, ContextUtils.getSaleReturnTypeCodeSet(context, isReturnItem));

            // The key must be equal to the map's ItemInformation key. If the map has no entry for
            // it, Map.get yields null instead of an empty bucket.
            return bucketMap.get(itemInfo);
        }
    }

    /**
     * @return All items of specific unit of measure types matching itemId.
     */
    protected Collection<NormalizedItem> getItemsForEligibilityWithUomCodeAll(Map<ItemInformation, Bucket<NormalizedItem>> bucketMap, ItemPromotionConditionEligibilitySO itemEligibility) {
        NormalizedItemBucket bucket = new NormalizedItemBucket();

        String itemID = itemEligibility.getItemID();

        // A null item ID matches nothing, and the empty bucket is returned.
        if (itemID != null) {
            for (Map.Entry<ItemInformation, Bucket<NormalizedItem>> itemBucketMapEntry : bucketMap.entrySet()) {
                // Only the ID is compared, not the unit or return flag. For item "A" with buckets
                // keyed under two different units, both are merged into one bucket.
                if (itemID.equals(itemBucketMapEntry.getKey().getID())) {
                    bucket.addBucket(itemBucketMapEntry.getValue());
                }
            }
        }

        return bucket;
    }

}
