/*
 * Loads merchandise set (MSET) eligibilities item by item, and while doing so builds the MSET
 * buckets that record which line items belong to each set. For each item in the transaction it
 * queries the data access service with the item's ID, qualifier, merchandise hierarchy filters and
 * sale/return codes. It keeps each eligibility once by internal ID and files the item's ITEM
 * bucket under every set found, keyed as sales or returns. getItemsForEligibility and
 * MerchandiseSetEligibilityItemLoader read those buckets back, so loadEligibilities must run
 * before them in a calculation.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.MsetItemInformation;
import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * The merchandise set eligibility loader.
 */
@Order(6000)
public class MerchandiseSetEligibilityLoader extends AbstractEligibilityLoaderFragment<MerchandiseSetPromotionConditionEligibilitySO> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MerchandiseSetEligibilityLoader.class);

    public MerchandiseSetEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public boolean supports(EligibilityType type) {
        return EligibilityTypeEnum.MSET.is(type);
    }

    @Override
    public List<MerchandiseSetPromotionConditionEligibilitySO> loadEligibilities(Context context) {
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}",
                context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(),
                context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        // With merchandise sets disabled, the method returns before touching the analyzer context,
        // so this loader files no MSET buckets either.
        if (!context.getConfiguration().isMerchandiseSetsEnabled()) {
            LoggingUtils.logLeave(LOGGER, new Object[]{"[loadEligibilities] - merchandise sets not enabled"});
            return Collections.emptyList();
        }

        final TransactionAnalyzerContext txAnalyzerContext = context.getTransactionAnalyzerContext();

        // item info set of all items from current tx
        final Set<ItemInformation> itemInfoSet = txAnalyzerContext.getItemInformationInfoSet();
        final Long businessUnitGroupID = context.getBusinessUnitGroupID();

        // The result list is in first-seen order. Together with loadedEligibilityIds it holds each
        // internal eligibility ID once, even when several items hit the same set.
        final List<MerchandiseSetPromotionConditionEligibilitySO> allEligibilities = new ArrayList<>();

        // We keep a set of eligibility identifiers of the eligibilities we loaded so far so we can avoid duplicates further down
        final Set<Long> loadedEligibilityIds = new HashSet<>();

        // There is one query per item, and one eligibility can come back for many items, which is
        // why the de-duplication below is needed.
        for (ItemInformation itemInfo : itemInfoSet) {

            // check for valid filter object
            Set<PromotionMhgFilterSO> mhgFilterSet = txAnalyzerContext.getPromotionMhgFilterMapByItemID().get(itemInfo.getID());
            // Items without MHG filters get an empty set, so the query always receives a non-null
            // filter.
            if (mhgFilterSet == null) {
                mhgFilterSet = new HashSet<>();
            }

            // call data access to find all valid MSET results, based on ITEM (or MHG) and SL/RT
            final List<MerchandiseSetPromotionConditionEligibilitySO> loadedEligibilities =
                    getDataAccessService().getMerchandiseSetEligibilities(
                            context,
                            businessUnitGroupID,
                            itemInfo.getID(),
                            itemInfo.getQualifier(),
                            mhgFilterSet,
                            new ArrayList<>(itemInfo.getSaleReturnTypeCodeSet()));

            // Items with no matching eligibility are skipped before any bucket work is done.
            if (CollectionUtils.isEmpty(loadedEligibilities)) {
                continue;
            }

            /**
             * We need to correctly associate the relevant items from the marketBasket to the
             * correctly loaded merchandiseSetIDs. They need to be bucketed so that we can
             * get them in #getItemsForEligibility.
             */
            final Bucket<NormalizedItem> bucket = txAnalyzerContext.getBucketMapFor(new BucketKeyImpl(BucketClassifierEnum.ITEM,
                    itemInfo.isReturn() ? BucketItemTypeCodeEnum.RETURNS : BucketItemTypeCodeEnum.SALES)).get(itemInfo);

            // for each MSET result, add to relevant lists in tx analyzer context

            for (MerchandiseSetPromotionConditionEligibilitySO loadedEligibility : loadedEligibilities) {

                // Example: items A and B both belong to set S, whose eligibility has ID 7. A's
                // pass adds eligibility 7 to the result; B's pass finds 7 already in
                // loadedEligibilityIds and skips the add.
                if (!loadedEligibilityIds.contains(loadedEligibility.getInternalEligibilityID())) {
                    allEligibilities.add(loadedEligibility);
                    loadedEligibilityIds.add(loadedEligibility.getInternalEligibilityID());
                }

                // The bucket filing below runs for every hit, duplicates included, so in the
                // example both A's and B's buckets are filed under S. Moving it inside the if
                // above would leave B out of the set.
                txAnalyzerContext.addItemsToMerchandiseSetBucketMap(loadedEligibility.getMerchandiseSetID(), bucket);

                // A returned item goes to the MSET RETURNS key and any other item to MSET SALES.
                final BucketKey bucketKey = createBucketKey(itemInfo);

                // Uses the same key shape (set ID, set group ID, return flag) that
                // getItemsForEligibility and MerchandiseSetEligibilityItemLoader build for their
                // lookups.
                final ItemInformation mSetItemInfo = new MsetItemInformation(
                        loadedEligibility.getMerchandiseSetID(),
                        loadedEligibility.getMerchandiseSetGroupID(),
                        itemInfo.isReturn()
                );

                // Files the item's bucket in the sales or returns MSET map under this set, which
                // is where this class's readers look for it.
                txAnalyzerContext.addSaleReturnBucketFor(bucketKey, bucket, mSetItemInfo);
            }
        }

        LOGGER.debug("Loaded #{} merchandise set eligibilities", allEligibilities.size());
        LoggingUtils.logLeave(LOGGER, new Object[]{"[loadEligibilities]", allEligibilities});

        return allEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO> eligibility) {
        // Registration is separate from bucket building, because loadEligibilities has already
        // filed the items.
        ContextUtils.addMerchaniseSetEligibilityById(context, eligibility);
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context,
                                                             EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO> eligibility) {
        final TransactionAnalyzerContext txAnalyzerContext = context.getTransactionAnalyzerContext();

        final String merchandiseSetID = eligibility.getEligibility().getMerchandiseSetID();
        final String merchandiseSetGroupID = eligibility.getEligibility().getMerchandiseSetGroupID();

        // Both sale and return keys are built because the result covers sold and returned items of
        // the set together.
        final ItemInformation mSetItemInfoSale = new MsetItemInformation(merchandiseSetID, merchandiseSetGroupID, false);
        final ItemInformation mSetItemInfoReturn = new MsetItemInformation(merchandiseSetID, merchandiseSetGroupID, true);

        final BucketKeyImpl salesBKey = new BucketKeyImpl(BucketClassifierEnum.MSET, BucketItemTypeCodeEnum.SALES);
        final BucketKeyImpl returnsBKey = new BucketKeyImpl(BucketClassifierEnum.MSET, BucketItemTypeCodeEnum.RETURNS);

        final Map<ItemInformation, Bucket<NormalizedItem>> soldBucketMap = txAnalyzerContext.getBucketMapFor(salesBKey);
        final Map<ItemInformation, Bucket<NormalizedItem>> returnedBucketMap = txAnalyzerContext.getBucketMapFor(returnsBKey);

        // The items are gathered into a fresh bucket, so the stored MSET buckets are left
        // unchanged by the merge.
        final NormalizedItemBucket result = new NormalizedItemBucket();

        // A null map for either type is skipped, so a set whose items are all of one type still
        // returns them.
        if (soldBucketMap != null) {
            result.addAll(soldBucketMap.get(mSetItemInfoSale));
        }

        if (returnedBucketMap != null) {
            result.addAll(returnedBucketMap.get(mSetItemInfoReturn));
        }

        return result;
    }

    /**
     * Chooses MSET RETURNS for a return item and MSET SALES otherwise; loadEligibilities passes
     * the transaction item's info here. Because the method is protected, a subclass can change
     * which MSET map the item buckets go to.
     */
    protected BucketKey createBucketKey(ItemInformation mSetItemInfo) {
        if (mSetItemInfo.isReturn()) {
            return new BucketKeyImpl(BucketClassifierEnum.MSET, BucketItemTypeCodeEnum.RETURNS);
        } else {
            return new BucketKeyImpl(BucketClassifierEnum.MSET, BucketItemTypeCodeEnum.SALES);
        }
    }
}
