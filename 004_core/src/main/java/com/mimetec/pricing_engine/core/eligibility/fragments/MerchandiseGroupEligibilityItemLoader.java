/*
 * Finds the line items that fall under a merchandise hierarchy group (MSTR) eligibility for one
 * bucket item type. It looks up the transaction analyzer's MSTR bucket map for that type, using a
 * key built from the eligibility's group ID and qualifier plus the transaction's sale/return type
 * codes.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityItemLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.Collection;
import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(2000)
public class MerchandiseGroupEligibilityItemLoader implements EligibilityItemLoader<MHGPromotionConditionEligibilitySO> {
    @Override
    public boolean supports(EligibilityType type) {
        // Claims the same MSTR type as MerchandiseGroupEligibilityLoader. That class resolves
        // items without a bucket item type, while this one resolves them per type.
        return EligibilityTypeEnum.MSTR.is(type);
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context,
                                                             EligibilityWrapper<MHGPromotionConditionEligibilitySO> eligibility,
                                                             BucketItemTypeCode bucketItemTypeCode) {
        final MHGPromotionConditionEligibilitySO mhgEligibility = eligibility.getEligibility();
        // The lookup key is built from the group ID, the qualifier and the sale/return type codes
        // of the current transaction.
        final MhgItemInfo mhgInfo =
                new MhgItemInfo(mhgEligibility.getMerchandiseHierarchyGroupID(),
                        mhgEligibility.getMerchandiseHierarchyGroupIDQualifier(),
                        ContextUtils.getSaleReturnTypeCodesForTransaction(context));

        // The map is chosen by classifier MSTR and the caller's bucket item type, such as sales or
        // returns. The same eligibility can therefore yield different items for each type.
        final Map<ItemInformation, Bucket<NormalizedItem>> bucketMap =
                context.getTransactionAnalyzerContext().getBucketMapFor(new BucketKeyImpl(BucketClassifierEnum.MSTR, bucketItemTypeCode));
        // The result is null, not an empty collection, when the map has no bucket for this group.
        return bucketMap.get(mhgInfo);
    }
}
