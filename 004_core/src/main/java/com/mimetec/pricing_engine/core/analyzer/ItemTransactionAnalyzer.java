package com.mimetec.pricing_engine.core.analyzer;

import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.common.calculator_service.TransactionCalculationService;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.ManufacturerCouponItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.DateUtils;
import com.mimetec.pricing_engine.common.utils.KeyUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.ManufacturerCouponUtils;
import com.mimetec.pricing_engine.model.md.mhg.AssociatedMhgSO;
import com.mimetec.pricing_engine.model.md.mhg.MhgStatusCode;
import com.mimetec.pricing_engine.model.md.mhg.MhgStatusCodeEnum;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCodeEnum;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

@Order(2000)
public class ItemTransactionAnalyzer implements TransactionAnalyzer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemTransactionAnalyzer.class);

    @Autowired
    private DataAccessService dataAccessService;
    @Autowired
    private TransactionCalculationService transactionCalculationService;

    private IPromotionSOFactory promotionSOFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supports(TransactionAnalyzerType delimiter) {
        return TransactionAnalyzerTypeEnum.ITEM.is(delimiter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void analyzeTransaction(Context context) {
        LOGGER.trace("[analyzeTransaction] Start analyzing items in transaction");

        analyzeLineItems(context);

        getTransactionBasketAmount(context);
        logAnalyzedData(context);
    }

    /**
     * Analyze line items
     * 
     * @param context
     */
    protected void analyzeLineItems(final Context context) {
        if (CollectionUtils.isEmpty(context.getTransactionPromotionRelevantLineItems())) {
            return;
        }

        int minimumQuantityForSingleNormalizedItemCreation = context.getConfiguration()
                .getMinimumQuantityForSingleNormalizedItemCreation();

        analyzeSaleReturnCodesInTransaction(context);

        for (SaleReturnLineItem lineItem : context.getTransactionPromotionRelevantLineItems()) {
            analyzePromotionRelevantLineItem(context, minimumQuantityForSingleNormalizedItemCreation, lineItem);
        }
    }

    /**
     * Analyze a single promotion relevant line item
     * 
     * @param context
     *            the context
     * @param minimumQuantityForSingleNormalizedItemCreation
     *            min quantity value
     * @param lineItem
     *            the line item
     */
    protected void analyzePromotionRelevantLineItem(Context context,
            int minimumQuantityForSingleNormalizedItemCreation, SaleReturnLineItem lineItem) {
        RetailTransactionLineItem retailTransactionLineItem = ContextUtils.getLineItemBySaleLineItem(context,
                lineItem.getKey());

        // Reduce items of this promotion relevant line item by its quantity
        // and get the normalized items
        Bucket<NormalizedItem> normalizedItems = BucketUtils.normalizeLineItem(
                minimumQuantityForSingleNormalizedItemCreation, retailTransactionLineItem);

        // Add normalized items to the context to have the possibility when
        // only knowing
        // the parent transaction relevant line item to get the child
        // normalized items
        context.getTransactionAnalyzerContext().addNormalizedItemsByParentKey(lineItem.getKey(), normalizedItems);

        // Collect all normalized items.
        context.getTransactionAnalyzerContext().addTransactionPromotionRelevantNormalizedItems(normalizedItems);

        // Are normalized items promotion relevant?
        if (context.getPositionPromotionRelevantLineItem(lineItem.getKey()) != null) {
            // Collect the position promotion relevant normalized items.
            context.getTransactionAnalyzerContext().addPositionPromotionRelevantNormalizedItems(normalizedItems);

            ItemInfo itemKey = KeyUtils.createItemKey(context, retailTransactionLineItem.getSaleReturnLineItem());
            boolean isManufacturerCouponAvailable = ContextUtils.hasRegisteredManufacturerCoupons(context);

            analyzeItemIDs(context, normalizedItems, itemKey, lineItem.isReturnLineItem());
            analyzeMerchandiseHierarchyGroupIDs(context, retailTransactionLineItem, normalizedItems);
            analyzeManufacturerInformation(context, retailTransactionLineItem, normalizedItems,
                    isManufacturerCouponAvailable);
            analyzeItemAdditionalPrices(context, retailTransactionLineItem, normalizedItems, itemKey);
        }
    }

    /**
     * Mark return line items and record whether the transaction contains
     * return and sold line items
     * 
     * @param context
     */
    protected void analyzeSaleReturnCodesInTransaction(final Context context) {
        for (SaleReturnLineItem lineItem : context.getTransactionPromotionRelevantLineItems()) {
            boolean isReturnLineItem = LineItemUtils.hasActionCode(lineItem,
                    new SaleReturnLineItemActionCode[]{SaleReturnLineItemActionCodeEnum.RETURN_ITEM});
            lineItem.setReturnLineItem(isReturnLineItem);

            if (!context.getTransactionAnalyzerContext().hasReturnLineItems() && isReturnLineItem) {
                context.getTransactionAnalyzerContext().setHasReturnLineItems(true);
            }

            if (!context.getTransactionAnalyzerContext().hasSoldLineItems() && !isReturnLineItem) {
                context.getTransactionAnalyzerContext().setHasSoldLineItems(true);
            }
        }
    }

    /**
     * Analyze item IDs
     * 
     * @param context
     *            the context
     * @param normalizedItems
     *            the nomarlized items
     * @param itemKey
     *            the itemKey
     */
    protected void analyzeItemIDs(final Context context, Bucket<NormalizedItem> normalizedItems, ItemInfo itemKey,
            final boolean isReturnLineItem) {
        if (itemKey == null) {
            return;
        }

        // Is item already contained?
        if (!context.getTransactionAnalyzerContext().getItemInformationInfoSet().contains(itemKey)) {
            context.getTransactionAnalyzerContext().getItemInformationInfoSet().add(itemKey);
            SecureLogger.debug(LOGGER, "Added item {} to context", new Object[]{itemKey.getKey()});
        }

        // Are there any normalized items related to the item found?
        if (normalizedItems != null) {
            context.getTransactionAnalyzerContext().addItemsToItemBucketMap(itemKey.getKey(), normalizedItems);

            BucketKey bucketKey;

            if (isReturnLineItem) {
                bucketKey = new BucketKeyImpl(BucketClassifierEnum.ITEM, BucketItemTypeCodeEnum.RETURNS);
            } else {
                bucketKey = new BucketKeyImpl(BucketClassifierEnum.ITEM, BucketItemTypeCodeEnum.SALES);
            }

            context.getTransactionAnalyzerContext().addSaleReturnBucketFor(bucketKey, normalizedItems, itemKey);
        }
    }

    /**
     * Analyze manufacturer information
     * 
     * @param context
     *            the context
     * @param retailTransactionLineItem
     *            the line item
     * @param normalizedItems
     *            the nomarlized items
     * @param hasRegisteredManufacturerCoupons
     *            boolean value to check if a manufacturer coupon was registered
     */
    protected void analyzeManufacturerInformation(final Context context,
            final RetailTransactionLineItem retailTransactionLineItem, Bucket<NormalizedItem> normalizedItems,
            final boolean hasRegisteredManufacturerCoupons) {
        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        
        if (!hasRegisteredManufacturerCoupons && saleReturnLineItem.isReturnLineItem()) {
            return;
        }
        
        String companyCode = saleReturnLineItem.getCompanyCode();
        String familyCode = saleReturnLineItem.getFamilyCode();
        String uomCode = saleReturnLineItem.getUnitOfMeasureCode();
        
        if (ManufacturerCouponUtils.isLineItemManufacturerCouponValid(companyCode, uomCode)) {
            // Get all return and sale type codes from all line items to filter
            ItemInformation itemInformation = new ManufacturerCouponItemInfo(companyCode, familyCode, uomCode,
                    ContextUtils.getSaleReturnTypeCodesForTransaction(context));
            
            context.getTransactionAnalyzerContext()
                    .addItemsToManufacturerCouponBucketMap(itemInformation, normalizedItems);
        }
    }

    /**
     * Analyze possible additional prices for the item
     * 
     * @param context
     *            the context
     * @param retailTransactionLineItem
     *            the line item
     * @param normalizedItems
     *            the nomarlized items
     * @param itemKey
     *            key for the LineItem
     */
    protected void analyzeItemAdditionalPrices(final Context context,
            final RetailTransactionLineItem retailTransactionLineItem, Bucket<NormalizedItem> normalizedItems,
            final ItemInfo itemKey) {
        if (itemKey == null) {
            return;
        }

        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();

        // Process all additional prices for this line item
        for (Map.Entry<AdditionalPriceTypeCode, List<SaleReturnLineItemAdditionalPrice>> entry : LineItemUtils
                .getAdditionalPriceMap(saleReturnLineItem).entrySet()) {
            AdditionalPriceTypeCode additionalPriceType = entry.getKey();
            List<SaleReturnLineItemAdditionalPrice> additionalPriceList = entry.getValue();

            // CS type additional prices are only supported if there is
            // exactly one
            if (AdditionalPriceTypeCodeEnum.CS.is(additionalPriceType) && additionalPriceList.size() != 1) {
                continue;
            }

            context.getTransactionAnalyzerContext().addItemsToAdditionalPriceTypeItemBucketMap(additionalPriceType,
                    itemKey, normalizedItems);
        }
    }

    /**
     * Fill the <code>PromotionMhgFilterSO</code> map in
     * <code>TransactionAnalyzerContext</code>.
     * 
     * @param context
     * @param retailTransactionLineItem
     */
    protected void fillPromotionMhgFilter(final Context context,
            final RetailTransactionLineItem retailTransactionLineItem) {

        final String itemID = retailTransactionLineItem.getSaleReturnLineItem().getItemID();

        // Get all mhg's from the line items
        final List<SaleReturnLineItemMerchandiseHierarchyGroup> mhgList = LineItemUtils
                .getSaleReturnLineItemMerchandiseHierarchyGroupList(retailTransactionLineItem);

        // Get the map to put the mhg filters found for this item
        final Map<String, Set<PromotionMhgFilterSO>> itemPromotionMhgFilterMap = context.getTransactionAnalyzerContext()
                .getPromotionMhgFilterMapByItemID();

        // Only fill once per item and only if the line item has mhg's
        if (!itemPromotionMhgFilterMap.containsKey(itemID) && !mhgList.isEmpty()) {
            Set<PromotionMhgFilterSO> promotionMhgFilterList = ContextUtils.createPromotionMhgFilterList(mhgList);

            // Get all parent mhg's for this line item in the transaction
            Map<ItemInformation, Set<ItemInformation>> parentMhgInformationMap = context
                    .getTransactionAnalyzerContext().getParentMhgInformationMap();

            // Now put the parent relations of the line item's mhg's into the
            // promotionMhgFilterList

            for (SaleReturnLineItemMerchandiseHierarchyGroup mhg : mhgList) {
                if (!StringUtils.isEmpty(mhg.getKey().getMerchandiseHierarchyGroupID())) {
                    ItemInformation mhgInformation = new MhgItemInfo(mhg.getKey().getMerchandiseHierarchyGroupID(), mhg
                            .getKey().getMerchandiseHierarchyGroupIDQualifier(), ContextUtils
                            .getSaleReturnTypeCodesForTransaction(context));

                    Set<ItemInformation> parentInformation = parentMhgInformationMap.get(mhgInformation);

                    if (CollectionUtils.isNotEmpty(parentInformation)) {
                        processAssociatedMerchandiseHierarchyGroups(parentInformation, promotionMhgFilterList);
                    }
                }
            }

            // Finally add the new list of promotionMhgFilter to the context
            itemPromotionMhgFilterMap.put(itemID, promotionMhgFilterList);
        }
    }

    /**
     * @param parentInformationSet
     * @param promotionMhgFilterList
     */
    private void processAssociatedMerchandiseHierarchyGroups(final Set<ItemInformation> parentInformationSet,
            final Set<PromotionMhgFilterSO> promotionMhgFilterList) {

        for (ItemInformation parentInformation : parentInformationSet) {
            // Found a relation from one mhg to another, so create a new
            // promotionMhgFilter for this
            PromotionMhgFilterSO promotionMhgFilter = promotionSOFactory.createPromotionMhgFilterSO();
            promotionMhgFilter.setMerchandiseHierarchyGroupID(parentInformation.getID());
            promotionMhgFilter.setMerchandiseHierarchyGroupIDQualifier(parentInformation.getQualifier());

            // Finally add the mhg to the list
            if (promotionMhgFilterList != null) {
                promotionMhgFilterList.add(promotionMhgFilter);
            }
        }
    }

    /**
     * Analyze merchandise hierarchy group IDs
     * 
     * @param context
     *            the context
     * @param retailTransactionLineItem
     *            the retailTransaction (containing the mhgs)
     * @param normalizedItems
     *            the normalized items
     */
    protected void analyzeMerchandiseHierarchyGroupIDs(final Context context,
            final RetailTransactionLineItem retailTransactionLineItem, Bucket<NormalizedItem> normalizedItems) {

        // Get all mhg's from the line items
        final List<SaleReturnLineItemMerchandiseHierarchyGroup> mhgList = LineItemUtils
                .getSaleReturnLineItemMerchandiseHierarchyGroupList(retailTransactionLineItem);

        for (SaleReturnLineItemMerchandiseHierarchyGroup mhg : mhgList) {
            String merchandiseHierarchyGroupID = mhg.getKey().getMerchandiseHierarchyGroupID();

            if (StringUtils.isNotEmpty(merchandiseHierarchyGroupID)) {
                ItemInformation mhgInformation = new MhgItemInfo(merchandiseHierarchyGroupID, mhg.getKey()
                        .getMerchandiseHierarchyGroupIDQualifier(), ContextUtils
                        .getSaleReturnTypeCodesForTransaction(context));

                addMhgToContext(context, mhgInformation);
                updateMhgSummaryItems(context, mhgInformation, retailTransactionLineItem, normalizedItems);
                registerPositionForMerchandiseStructure(context, mhgInformation, normalizedItems);
            }
        }

        // Create a Set with unique mhgFilters and set them into the context to
        // be available for the matching
        fillPromotionMhgFilter(context, retailTransactionLineItem);
        sortMhgBuckets(context);
    }

    /**
     * Sort mhg buckets.
     * 
     * @param context
     */
    protected void sortMhgBuckets(final Context context) {
        sortMhgBucketsForItemType(context, BucketItemTypeCodeEnum.SALES);
        sortMhgBucketsForItemType(context, BucketItemTypeCodeEnum.RETURNS);
    }

    private void sortMhgBucketsForItemType(final Context context, final BucketItemTypeCodeEnum salesItemType) {

        TransactionAnalyzerContext transactionAnalyzerContext = context.getTransactionAnalyzerContext();
        final Map<ItemInformation, Bucket<NormalizedItem>> salesMhgBucket = transactionAnalyzerContext
                .getBucketMapFor(new BucketKeyImpl(BucketClassifierEnum.MSTR, salesItemType));

        for (Bucket<NormalizedItem> mhgBucket : salesMhgBucket.values()) {
            mhgBucket.sort();
        }
    }

    /**
     * Registers all position IDs by ProductHierarchy to support the decision if
     * a certain promotion can affect a line item
     * 
     * @param context
     * @param mhgInformation
     *            the information of current merchandise hierarchy group with
     *            value and qualifier
     * @param normalizedItems
     *            the normalized items to add
     */
    protected void registerPositionForMerchandiseStructure(final Context context,
            final ItemInformation mhgInformation, final Bucket<NormalizedItem> normalizedItems) {
        if (normalizedItems == null || mhgInformation == null) {
            return;
        }

        Map<ItemInformation, Set<SaleReturnLineItem.Key>> positionMapByMerchandiseHierarchyGroup = context
                .getTransactionAnalyzerContext().getPositionsByMerchandiseHierarchyGroupCache();

        Set<SaleReturnLineItem.Key> positionList = positionMapByMerchandiseHierarchyGroup.get(mhgInformation);
        if (positionList == null) {
            positionList = new HashSet<SaleReturnLineItem.Key>();
            positionMapByMerchandiseHierarchyGroup.put(mhgInformation, positionList);
        }

        for (NormalizedItem normalizedItem : normalizedItems) {
            positionList.add(normalizedItem.getKey());
        }
    }

    /**
     * Add MHG to hierarchy
     * 
     * @param context
     *            the context
     * @param mhgInformation
     *            the mhg information
     */
    private void addMhgToContext(final Context context, final ItemInformation mhgInformation) {

        if (!context.getTransactionAnalyzerContext().getMerchandiseHierarchyGroupInformationSet()
                .contains(mhgInformation)) {
            context.getTransactionAnalyzerContext().addMerchandiseHierarchyGroupInformation(mhgInformation);

            // Then iterate through all associated mhgs and put them into
            // context as well
            fillAssociatedMerchandiseHierarchyGroupIDs(context, mhgInformation);

            SecureLogger.debug(LOGGER,
                    "Added mhg {} to context, loaded and added all associated mhgs to context with businessUnitGroupID={}",
                    new Object[]{mhgInformation.getKey(), context.getBusinessUnitGroupID()});
        }
    }

    /**
     * Fill all associated merchandise hierarchy group IDs into transaction
     * analyzer context.
     * 
     * @param context
     * @param mhgInformation
     */
    protected void fillAssociatedMerchandiseHierarchyGroupIDs(final Context context,
            final ItemInformation mhgInformation) {

        Set<ItemInformation> parentList = context.getTransactionAnalyzerContext().getParentMhgInformationMap()
                .get(mhgInformation);
        if (parentList != null) {
            // return because if a parent list exists in the context, it should
            // contain all parent merchandise hierarchy groups in the context
            return;
        }

        // create new parent list and fill all parent merchandise hierarchy
        // groups
        parentList = new HashSet<ItemInformation>();
        context.getTransactionAnalyzerContext().addParentMhgInformationToMap(mhgInformation, parentList);

        List<AssociatedMhgSO> associatedParentMhgList = dataAccessService.findAssociatedMhgByChildId(context, 
                context.getBusinessUnitGroupID(), mhgInformation.getID(), mhgInformation.getQualifier(), false);

        for (AssociatedMhgSO associatedParentMhg : associatedParentMhgList) {
            String parentMerchandiseHierarchyGroupID = associatedParentMhg.getParentMerchandiseHierarchyGroupID();
            String parentMerchandiseHierarchyGroupIDQualifier = associatedParentMhg
                    .getParentMerchandiseHierarchyGroupIDQualifier();

            ItemInformation parentMhgInformation = new MhgItemInfo(parentMerchandiseHierarchyGroupID,
                    parentMerchandiseHierarchyGroupIDQualifier, ContextUtils.getSaleReturnTypeCodesForTransaction(context));

            if (parentList.contains(parentMhgInformation) || mhgInformation.equals(parentMhgInformation)) {
                // parentMhg is already included in parent merchandise
                // hierarchy group list or is identical (value and qualifier)
                // to the mhgInformation
                continue;
            }

            parentList.add(parentMhgInformation);

            if (context.getTransactionAnalyzerContext().getMerchandiseHierarchyGroupInformationSet()
                    .contains(parentMhgInformation)) {
                // At this point we also know that all grand parent
                // merchandise hierarchy groups are already included
                // in context.
                continue;
            }

            // Check if mhg status is active or not
            MhgStatusCode statusCode = associatedParentMhg.getStatusCode();
            if (statusCode != null && !MhgStatusCodeEnum.ACTIVE.is(statusCode)) {
                continue;
            }

            // Check expiration dates of parent mhg
            Timestamp actualTimestamp = context.getPromotionTimestamp();
            Timestamp effectiveDateTime = associatedParentMhg.getEffectiveDateTime();
            Timestamp expirationDateTime = associatedParentMhg.getExpirationDateTime();
            boolean isDateExpired = DateUtils.isDateValid(actualTimestamp, effectiveDateTime, expirationDateTime);

            if (!isDateExpired) {
                continue;
            }

            context.getTransactionAnalyzerContext().addMerchandiseHierarchyGroupInformation(parentMhgInformation);
            // Now find all associated parent mhgs of this found
            // associated parent mhg
            fillAssociatedMerchandiseHierarchyGroupIDs(context, parentMhgInformation);
        }
    }

    /**
     * Get the transactions basket amount
     * 
     * @param context
     *            the context
     */
    protected void getTransactionBasketAmount(final Context context) {
        MarketBasketAnalyzerResult marketBasketAnalyzerResult = transactionCalculationService
                .calculateSubtotalWithAppliedDiscounts(context);
        context.getTransactionAnalyzerContext().setMarketBasketAnalyzerResult(marketBasketAnalyzerResult);
    }

    /**
     * Update the mhg buckets for the mhg and its parent mhgs
     * 
     * @param context
     *            the context
     * @param mhgInformation
     *            the associated mhg
     * @param retailTransactionLineItem
     *            the retail transaction line item
     * @param normalizedItems
     *            the normalized items of the LineItem
     */
    protected void updateMhgSummaryItems(final Context context, final ItemInformation mhgInformation,
            final RetailTransactionLineItem retailTransactionLineItem, Bucket<NormalizedItem> normalizedItems) {

        Set<ItemInformation> associatedMhgList = context.getTransactionAnalyzerContext()
                .getParentMhgInformationMap().get(mhgInformation);

        if (normalizedItems != null) {
            // Are there any normalized items related to the mhg found?
            String mhgKey = ContextUtils.createMapKey(mhgInformation.getID(), mhgInformation.getQualifier());
            context.getTransactionAnalyzerContext().addItemsToMhgBucketMap(mhgKey, normalizedItems);
            
            BucketKey bucketKey;

            if (retailTransactionLineItem.getSaleReturnLineItem().isReturnLineItem()) {
                bucketKey = new BucketKeyImpl(BucketClassifierEnum.MSTR, BucketItemTypeCodeEnum.RETURNS);
            } else {
                bucketKey = new BucketKeyImpl(BucketClassifierEnum.MSTR, BucketItemTypeCodeEnum.SALES);
            }
            
            context.getTransactionAnalyzerContext().addSaleReturnBucketFor(bucketKey, normalizedItems, mhgInformation);
        }

        if (associatedMhgList != null) {
            for (ItemInformation associatedMhg : associatedMhgList) {
                updateMhgSummaryItems(context, associatedMhg, retailTransactionLineItem, normalizedItems);
            }
        }
    }

    /**
     * If log debug the analyzedSummaryContext is logged
     * 
     * @param ctx
     */
    protected void logAnalyzedData(final Context ctx) {

        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("ItemTransactionAnalyzer summary:");

            Map<String, Bucket<NormalizedItem>> summaryItemMap = ctx.getTransactionAnalyzerContext()
                    .getItemBucketMap();

            if (CollectionUtils.isNotEmpty(summaryItemMap.entrySet())) {
                for (Map.Entry<String, Bucket<NormalizedItem>> entry : summaryItemMap.entrySet()) {
                    sb.append(" [Item: ");
                    sb.append(entry.getKey());
                    sb.append(", amount: ");
                    sb.append(entry.getValue().getTriggerAmount());
                    sb.append(", quantity: ");
                    sb.append(entry.getValue().getTriggerQuantity());
                    sb.append("]");
                }
            } else {
                sb.append(" No items found in transaction");
            }

            Map<String, Bucket<NormalizedItem>> summaryMhgMap = ctx.getTransactionAnalyzerContext().getMhgBucketMap();

            if (CollectionUtils.isNotEmpty(summaryMhgMap.entrySet())) {
                for (Map.Entry<String, Bucket<NormalizedItem>> entry : summaryMhgMap.entrySet()) {
                    sb.append(" [Mhg: ");
                    sb.append(entry.getKey());
                    sb.append(", amount: ");
                    sb.append(entry.getValue().getTriggerAmount());
                    sb.append(", quantity: ");
                    sb.append(entry.getValue().getTriggerQuantity());
                    sb.append("]");
                }
            } else {
                sb.append(" No mhgs found in transaction.");
            }

            LOGGER.debug(SecureLogger.sanitizeLogString(sb.toString()));
        }
    }

    /**
     * @param service
     *            {@link DataAccessService}
     */
    public void setDataAccessService(final DataAccessService service) {
        dataAccessService = service;
    }

    /**
     * @param transactionCalculationService
     *            <code>TransactionCalculationService</code>
     */
    public void setTransactionCalculationService(final TransactionCalculationService transactionCalculationService) {
        this.transactionCalculationService = transactionCalculationService;
    }

    /**
     * @param promotionSOFactory
     *            {@link IPromotionSOFactory}
     */
    public void setPromotionSOFactory(final IPromotionSOFactory promotionSOFactory) {
        this.promotionSOFactory = promotionSOFactory;
    }
}
