/*
 * Loads item eligibilities for the item information set found by transaction analysis in a single
 * data-access query, and registers each one by ID through ContextUtils. Item lookup reads the
 * string-keyed item bucket map. A unit of measure of ALL merges every bucket whose key starts with
 * the item ID and a double-underscore separator. Any other unit uses the exact key ItemInfo
 * produces.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityUnitOfMeasureCodeEnum;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Order value 3_000 places this fragment after coupon and customer group loading.
 */
@Order(3_000)
public class ItemEligibilityLoader extends AbstractEligibilityLoaderFragment<ItemPromotionConditionEligibilitySO> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemEligibilityLoader.class);

    public ItemEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public boolean supports(EligibilityType type) {
        return EligibilityTypeEnum.ITEM.is(type);
    }

    @Override
    public List<ItemPromotionConditionEligibilitySO> loadEligibilities(Context context) {
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}", context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(), context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        // The whole set is passed at once, so loading costs one query no matter how many items the
        // transaction has.
        Set<ItemInformation> itemsInfoSet = context.getTransactionAnalyzerContext().getItemInformationInfoSet();
        Long businessUnitGroupID = context.getBusinessUnitGroupID();

        List<ItemPromotionConditionEligibilitySO> allEligibilities = getDataAccessService().getItemEligibilitiesByFilter(context, businessUnitGroupID, itemsInfoSet);

        LOGGER.debug("LEAVE [loadEligibilities] loaded: #{}", allEligibilities.size());
        return allEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<ItemPromotionConditionEligibilitySO> eligibility) {
        ContextUtils.addItemEligibilityById(context, eligibility);
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<ItemPromotionConditionEligibilitySO> eligibility) {
        ItemPromotionConditionEligibilitySO itemEligibility = (ItemPromotionConditionEligibilitySO) eligibility.getEligibility();
        if (EligibilityUnitOfMeasureCodeEnum.ALL.is(itemEligibility.getUnitOfMeasureCode())) {
            return getItemsForEligibilityWithUomCodeAll(context, itemEligibility);
        } else {
            // Built with return flag false and no sale/return codes, only to produce the string
            // key used below.
            ItemInfo itemInfo = new ItemInfo(itemEligibility.getItemID(), itemEligibility.getUnitOfMeasureCode(), false, null);
            // Yields null when the item bucket map has no entry for that key.
            return context.getTransactionAnalyzerContext().getItemBucketMap().get(itemInfo.getKey());
        }
    }

    /**
     * @return All items of specific unit of measure types matching itemId.
     */
    public Collection<NormalizedItem> getItemsForEligibilityWithUomCodeAll(Context context, ItemPromotionConditionEligibilitySO itemEligibility) {
        NormalizedItemBucket bucket = new NormalizedItemBucket();

        Map<String, Bucket<NormalizedItem>> itemBucketMap = context.getTransactionAnalyzerContext().getItemBucketMap();

        // The separator keeps item IDs that share a leading part apart. With item ID "123" the
        // prefix is "123__", so a key "123__X" matches but "1234__X" does not.
        String mapKeyPrefix = itemEligibility.getItemID() + "__";

        for (Map.Entry<String, Bucket<NormalizedItem>> itemBucketMapEntry : itemBucketMap.entrySet()) {
            // Every matching bucket is merged into one result. When no key matches, the returned
            // bucket is empty rather than null.
            if (itemBucketMapEntry.getKey().startsWith(mapKeyPrefix)) {
                bucket.addBucket(itemBucketMapEntry.getValue());
            }
        }

        return bucket;

    }

}
