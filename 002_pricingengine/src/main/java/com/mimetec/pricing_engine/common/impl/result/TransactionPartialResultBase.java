package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityUnitOfMeasureCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the partial results of transaction related (subtotal) conditions. Unlike the
 * {@link PositionPartialResultBase} it works on the line item summaries of the
 * {@link TransactionSummaryResult}, i.e. on all promotion relevant line items of the transaction.
 *
 * @see PositionPartialResultBase
 */
public class TransactionPartialResultBase extends AbstractPartialResultBase<TransactionSummaryResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionPartialResultBase.class);
    protected TransactionSummaryResult summaryResult;
    private Map<ItemInformation, Set<SaleReturnLineItem.Key>> positionMapByMerchandiseHierarchyGroup;
    private EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter;
    private PromotionConditionWrapper promotionConditionWrapper;

    @Override
    public void init(Context context,
                     TransactionSummaryResult transactionSummaryResult,
                     PromotionConditionWrapper promotionConditionWrapper) {

        this.summaryResult = transactionSummaryResult;
        this.setCustomerGroupFactor(summaryResult.getCustomerGroupFactor());
        this.promotionConditionWrapper = promotionConditionWrapper;
        this.fillFilteredLineItemSummaryResultBucket(context, promotionConditionWrapper);
        // the actual trigger values are reduced by the triggers used by the conditions applied so far
        LineItemSummaryResultUtils.recalculateLineItemSummariesForTransactionDiscounts(getLineItemSummaryResultBucket());
        positionMapByMerchandiseHierarchyGroup = new HashMap<ItemInformation, Set<SaleReturnLineItem.Key>>();
        positionMapByMerchandiseHierarchyGroup.putAll(context.getTransactionAnalyzerContext().getPositionsByMerchandiseHierarchyGroupCache());
    }

    protected void fillFilteredLineItemSummaryResultBucket(Context context,
            PromotionConditionWrapper promotionConditionWrapper) {

        List<BucketFilter<LineItemSummaryResult>> bucketFilters = initializeBucketFilters(context, promotionConditionWrapper);
        setLineItemSummaryResultBucket(summaryResult.getLineItemSummaryResultBucket().applyFilters(bucketFilters));
    }

    private List<BucketFilter<LineItemSummaryResult>> initializeBucketFilters(Context context, PromotionConditionWrapper promotionCondition) {
        List<BucketFilter<LineItemSummaryResult>> bucketFilters = new ArrayList<BucketFilter<LineItemSummaryResult>>();

        BucketFilter<LineItemSummaryResult> manualTriggerFilter = getObjectFactory()
                .createManualTriggerFilter(promotionCondition, context);

        BucketFilter<LineItemSummaryResult> rebatableLineItemSummaryResultBucketFilter = getObjectFactory()
                .createRebatableLineItemSummaryResultBucketFilter(context, promotionCondition);

        bucketFilters.add(rebatableLineItemSummaryResultBucketFilter);
        bucketFilters.add(manualTriggerFilter);

        return bucketFilters;
    }

    @Override
    public Bucket<NormalizedItem> getNormalizedItemBucket(Context context, EligibilityWrapper<?> eligibilityWrapper, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {

        Bucket<NormalizedItem> workingBucket = null;
        if (eligibilityWrapper != null) {
            workingBucket = createBucketFromEligibilityWorkingBucket(eligibilityWrapper, promotionConditionWrapper.getEligibilityActivationType());
        }
        if (workingBucket == null) {
            LOGGER.debug("[getRetailTransactionLineItemList] No eligible items were found");
            return getObjectFactory().createNormalizedItemBucket(0);
        }

        setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, chooseItemMethod);
        return workingBucket;
    }

    @Override
    public Bucket<NormalizedItem> getNormalizedMatchingItemBucket(Context context, ItemInformation itemInformation, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {

        Bucket<NormalizedItem> workingBucket = null;
        if (itemInformation != null) {
            if (itemInformation instanceof ItemInfo) {
                workingBucket = selectMatchingItemsByItemInformation(itemInformation.getID(), itemInformation.getQualifier());
            } else if (itemInformation instanceof MhgItemInfo) {
                workingBucket = selectMatchingItemsByMhgInformation(itemInformation);
            }
        }
        if (workingBucket == null) {
            LOGGER.debug("[getRetailTransactionLineItemList] No matching items were found for Item: {}", itemInformation);
            return getObjectFactory().createNormalizedItemBucket(0);
        }

        setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, chooseItemMethod);
        return workingBucket;
    }

    @Override
    public Bucket<NormalizedItem> getNormalizedItemBucketForMerchandiseSet(long merchandiseSetId, List<String> itemIDs,
            boolean forRebateCalculation, ChooseItemMethod itemChooseMethod) {

        Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());

        for (NormalizedItem item : workingBucket.asList()) {
            LineItemSummaryResult result = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(item.getKey());
            if (!itemIDs.contains(item.getItemID()) || !result.isTriggerPosition()) {
                workingBucket.remove(item, false);
            }
        }
        if (workingBucket.isEmpty()) {
            LOGGER.error("[getRetailTransactionLineItemList] No matching LineItems found for Merchandise set: {}", merchandiseSetId);
            return getObjectFactory().createNormalizedItemBucket(0);
        }
        setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, itemChooseMethod);
        return workingBucket;
    }

    /**
     * Manufacturer coupons are matching items of mix and match conditions, which are calculated on
     * position level only (see {@link PositionPartialResultBase}); a transaction related condition has no
     * items matching a manufacturer coupon.
     */
    @Override
    public Bucket<NormalizedItem> getNormalizedItemBucketForManufacturerCoupon(Context context, MatchingItemSO matchingItem, boolean forRebateCalculation,
            ChooseItemMethod itemChooseMethod) {
        LOGGER.debug("[getNormalizedItemBucketForManufacturerCoupon] Manufacturer coupons are not matched on transaction level");
        return getObjectFactory().createNormalizedItemBucket(0);
    }

    @Override
    public EligibilityMatchingItemBucketSorter getEligibilityMatchingItemBucketSorter() {
        return eligibilityMatchingItemBucketSorter;
    }

    @Override
    public void setEligibilityMatchingItemBucketSorter(EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter) {
        this.eligibilityMatchingItemBucketSorter = eligibilityMatchingItemBucketSorter;
    }

    private Bucket<NormalizedItem> selectMatchingItemsByMhgInformation(ItemInformation mhgInformation) {

        Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());

        for (NormalizedItem item : workingBucket.asList()) {
            if (positionMapByMerchandiseHierarchyGroup.get(mhgInformation) == null
                    || !positionMapByMerchandiseHierarchyGroup.get(mhgInformation).contains(item.getKey())) {
                workingBucket.remove(item);
            }
        }
        return workingBucket;
    }

    protected Bucket<NormalizedItem> selectMatchingItemsByItemInformation(String itemID, String uomCode) {

        Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());

        for (NormalizedItem item : workingBucket.asList()) {
            LineItemSummaryResult result = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(item.getKey());
            if (!itemID.equals(item.getItemID()) || !((uomCode == null || uomCode.equals(item.getUnitOfMeasureCode()) ||
                    EligibilityUnitOfMeasureCodeEnum.ALL.is(uomCode)) && result.isTriggerPosition())) {
                workingBucket.remove(item, false);
            }
        }
        workingBucket.sort();
        return workingBucket;
    }

    private void setWorkingBucketPositionComparator(Bucket<NormalizedItem> workingBucket, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {
        Comparator<NormalizedItem> comparator;
        boolean isChooseItemMethodLowestFirst = ChooseItemMethodEnum.LOWEST_FIRST.is(chooseItemMethod)
                                             || ChooseItemMethodEnum.LOWEST_FIRST_INT.is(chooseItemMethod);

        boolean isReturnCalculation = EligibilityActivationType.RETURNS.is(promotionConditionWrapper.getEligibilityActivationType());

        boolean isAscendingSorting;

        if (isReturnCalculation) {
            // "Lowest First" equal to "highest first" on return
            isAscendingSorting = !isChooseItemMethodLowestFirst;
        } else {
            isAscendingSorting = isChooseItemMethodLowestFirst;
        }

        if (isAscendingSorting) {
            comparator = getObjectFactory().createPositionAscendingComparator(!forRebateCalculation, getLineItemSummaryResultBucket());
        } else {
            comparator = getObjectFactory().createPositionDescendingComparator(!forRebateCalculation, getLineItemSummaryResultBucket());
        }

        workingBucket.setComparator(comparator);
    }

    /**
     * @return the sum of the bonus points awarded so far in the transaction
     */
    @Override
    public BigDecimal getAwardedPointsSum() {
        return summaryResult.getAwardedPointsSum();
    }

    @Override
    public TransactionSummaryResult getSummaryResult() {
        return this.summaryResult;
    }

    @Override
    @Deprecated
    public Bucket<NormalizedItem> getNormalizedItemBucket(boolean forRebateCalculation, String itemID,
            String merchandiseStructureKey, ChooseItemMethod itemChooseMethod, EligibilityWrapper<?> eligibilityWrapper) {

        Bucket<NormalizedItem> workingBucket = null;
        if (eligibilityWrapper != null) {
            workingBucket = createBucketFromEligibilityWorkingBucket(eligibilityWrapper, promotionConditionWrapper.getEligibilityActivationType());
        } else if (itemID != null) {
            String[] itemKey = ContextUtils.splitMapKey(itemID);
            workingBucket = selectMatchingItemsByItemInformation(itemKey[0], itemKey[1]);
        } else if (merchandiseStructureKey != null) {
            workingBucket = selectMatchingItemsByMerchandiseStructureKey(merchandiseStructureKey);
        }

        if (workingBucket == null) {
            LOGGER.error("[getRetailTransactionLineItemList] No matching LineItems found for ItemId: {}, Mhg: {}", itemID, merchandiseStructureKey);
            return getObjectFactory().createNormalizedItemBucket(0);
        }
        setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, itemChooseMethod);

        return workingBucket;
    }

    @Deprecated
    private Bucket<NormalizedItem> selectMatchingItemsByMerchandiseStructureKey(String mhgKey) {
        String[] splitkey = ContextUtils.splitMapKey(mhgKey);
        ItemInformation mhgInformation = new MhgItemInfo(splitkey[0], splitkey[1], new HashSet<>());
        mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.SALES_RETURNS);
        mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.SALES);
        Bucket<NormalizedItem> workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);

        if (workingBucket.isEmpty()) {
            mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.RETURNS);
            workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);
        }

        if (workingBucket.isEmpty()) {
            mhgInformation.getSaleReturnTypeCodeSet().remove(SaleReturnTypeCodeEnum.SALES);
            workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);
        }

        return workingBucket;
    }
}
