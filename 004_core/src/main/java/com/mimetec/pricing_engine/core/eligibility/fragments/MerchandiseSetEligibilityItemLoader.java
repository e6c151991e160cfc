/*
 * Finds the line items that belong to a merchandise set (MSET) eligibility for one bucket item
 * type. It reads the buckets that MerchandiseSetEligibilityLoader.loadEligibilities files in the
 * transaction analyzer context, building its lookup key the same way that loader does: set ID, set
 * group ID and a return flag.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityItemLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.MsetItemInformation;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.Collection;
import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(3000)
public class MerchandiseSetEligibilityItemLoader implements EligibilityItemLoader<MerchandiseSetPromotionConditionEligibilitySO> {

    @Override
    public boolean supports(EligibilityType type) {
        // Claims the same MSET type as MerchandiseSetEligibilityLoader, but resolves items for one
        // bucket item type at a time.
        return EligibilityTypeEnum.MSET.is(type);
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context,
            EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO> eligibility,
            BucketItemTypeCode bucketItemTypeCode) {
        final MerchandiseSetPromotionConditionEligibilitySO mSetEligibility = eligibility.getEligibility();

        // The return flag is true only for the RETURNS type. For example, RETURNS gives (set,
        // group, true) and SALES gives (set, group, false), which matches the flag the loader
        // takes from itemInfo.isReturn().
        final ItemInformation mSetItemInfo = new MsetItemInformation(
                mSetEligibility.getMerchandiseSetID(),
                mSetEligibility.getMerchandiseSetGroupID(),
                BucketItemTypeCodeEnum.RETURNS.is(bucketItemTypeCode)
        );

        // The map is chosen by classifier MSET and the given type. Map.get returns null when the
        // set has no bucket of that type.
        final Map<ItemInformation, Bucket<NormalizedItem>> bucketMap =
                context.getTransactionAnalyzerContext().getBucketMapFor(new BucketKeyImpl(BucketClassifierEnum.MSET, bucketItemTypeCode));
        return bucketMap.get(mSetItemInfo);
    }
}
