/*
 * Holds the state gathered while analysing one retail transaction for pricing. This covers
 * merchandise hierarchy groups and their parents, customer and coupon identifiers, externally
 * supplied modifiers and line items, and manual promotion triggers. It also keeps buckets of
 * normalized items keyed by item, hierarchy group, merchandise set, manufacturer coupon,
 * additional price type, and sale/return classification. Getters hand out the held collections
 * themselves, so callers read and change the same instances. Several add methods merge into
 * existing buckets through BucketUtils.fillBuckets. The basket amount accessors go through the
 * market basket result, so setMarketBasketAnalyzerResult must be called before them.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.ExternalModifiersProcessingResult;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class TransactionAnalyzerContextImpl implements TransactionAnalyzerContext {

    /**
     * Hierarchy group entries, each with an ID, a qualifier and sale/return type codes;
     * getMerchandiseHierarchyGroupIDSet turns them back into string keys.
     */
    private final Set<ItemInformation> merchandiseHierarchyGroupInformation = new HashSet<>();

    /**
     * Maps a hierarchy group to its parent groups; a later put for an equal group replaces its
     * earlier parent set instead of merging.
     */
    private final Map<ItemInformation, Set<ItemInformation>> parentMhgInformationMap = new HashMap<>();

    /**
     * Normalized item bucket per parent sale/return line key; a second add for the same key
     * replaces the first bucket.
     */
    private final Map<SaleReturnLineItem.Key, Bucket<NormalizedItem>> 
        normalizedItemMapByParentKey = new HashMap<>();

    /**
     * Only exposed as the live map through getPromotionMhgFilterMapByItemID, so entries are
     * written through that reference.
     */
    private final Map<String, Set<PromotionMhgFilterSO>> promotionMhgFilterMapByItemID
         = new HashMap<>();

    private String customerID;

    /**
     * Set semantics collapse repeated customer group IDs into one entry.
     */
    private final Set<String> customerGroupIDSet = new HashSet<>();

    private final Set<String> couponNumberSet = new HashSet<>();

    /**
     * Null until setMarketBasketAnalyzerResult is called; both basket amount accessors dereference
     * it and throw NullPointerException before then.
     */
    private MarketBasketAnalyzerResult marketBasketAnalyzerResult;

    /**
     * Exposed live through getPositionsByMerchandiseHierarchyGroupCache; this class never
     * reassigns it after initialisation.
     */
    private Map<ItemInformation, Set<SaleReturnLineItem.Key>> positionMapByMerchandiseHierarchyGroup
        = new HashMap<>();

    /**
     * Created eagerly and has no setter, so getExternalModifiersProcessingResult returns the same
     * instance for the life of the context.
     */
    private ExternalModifiersProcessingResult externalModifiersProcessingResult =
        new ExternalModifiersProcessingResultImpl();

    /**
     * The external lists keep insertion order and keep duplicates, since each add simply appends.
     */
    private final List<RetailPriceModifier> externalRetailPriceModifiers = new ArrayList<>();

    private final List<FrequentShopperPointsModifier> externalFrequentShopperPointsModifiers =
        new ArrayList<>();

    private final List<PriceModificationLineItem> externalPriceModificationLineItems =
        new ArrayList<>();

    private final List<LoyaltyRewardLineItem> externalLoyaltyRewardLineItems =
        new ArrayList<>();

    /**
     * A second add for the same line item key replaces the earlier reference list rather than
     * appending to it.
     */
    private final Map<RetailTransactionLineItem.Key, List<SaleReturnLineItemModifierReference>>
        externalSaleReturnLineItemModifierReferences =
        new HashMap<>();

    /**
     * Keyed by the price derivation rule ID read from each rule's key, so a later rule with the
     * same ID overwrites the earlier one.
     */
    private final Map<Long, RetailTransactionPromotionPriceDerivationRule>
        externalPriceDerivationRules =
        new HashMap<>();

    /**
     * Manual triggers for individual positions, grouped by line item key; each list is created on
     * the first trigger for its key.
     */
    private final Map<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>>
        promotionManualTriggerPositionRelevant = new HashMap<>();

    private final List<RetailTransactionPromotionTrigger>
        promotionManualTriggerTransactionRelevant = new ArrayList<>();

    /**
     * The three string-keyed bucket maps are filled through BucketUtils.fillBuckets; only the
     * merchandise set map passes true as the last argument.
     */
    @Deprecated
    private final Map<String, Bucket<NormalizedItem>> itemBucketMap =
        new HashMap<>();

    @Deprecated
    private final Map<String, Bucket<NormalizedItem>> mhgBucketMap =
        new HashMap<>();

    @Deprecated
    private final Map<String, Bucket<NormalizedItem>> merchandiseSetBucketMap =
        new HashMap<>();
    /**
     * Items which are relevant for position promotions.
     */
    private final Bucket<NormalizedItem> positionPromotionRelevantItems = new NormalizedItemBucket();
    /**
     * Items which are relevant for transaction promotions.
     */
    private final Bucket<NormalizedItem> transactionPromotionRelevantItems = new NormalizedItemBucket();

    /**
     * Exposed through getItemInformationInfoSet; no method in this class adds to it, so callers
     * fill it through that reference.
     */
    private Set<ItemInformation> itemInformation = new HashSet<>(10);

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean hasSoldLineItems = false;

    private boolean hasReturnLineItems = false;

    private List<RetailTransactionManufacturerCouponSummary> manufacturerCoupons = new ArrayList<>();

    private Map<ItemInformation, Bucket<NormalizedItem>> manufacturerCouponBucketMap = new HashMap<>();

    /**
     * Outer map is keyed by price type; the inner item-to-bucket map is created on the first add
     * for that price type.
     */
    private Map<AdditionalPriceTypeCode, Map<ItemInformation, Bucket<NormalizedItem>>>
        additionalPriceTypeItemBucketMap = new HashMap<>();

    private Set<Long> internalPromotionIDsToClearFromTransaction = new HashSet<>();

    // Contains item buckets for sold and returned items separately
    // based on their types Item, MSET and MSTR.
    private Map<BucketKey, Map<ItemInformation, Bucket<NormalizedItem>>> saleReturnBucketMap = new HashMap<>();

    /**
     * Pre-creates an empty inner map for all six combinations of ITEM, MSET or MSTR with SALES or
     * RETURNS, so getBucketMapFor and addSaleReturnBucketFor find a map for these keys. A lookup
     * with another BucketKey instance matches only if its equals and hashCode agree with these
     * entries.
     */
    public TransactionAnalyzerContextImpl() {
        saleReturnBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.ITEM, BucketItemTypeCodeEnum.SALES), new HashMap<>());
        saleReturnBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.ITEM, BucketItemTypeCodeEnum.RETURNS), new HashMap<>());

        saleReturnBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.MSET, BucketItemTypeCodeEnum.SALES), new HashMap<>());
        saleReturnBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.MSET, BucketItemTypeCodeEnum.RETURNS), new HashMap<>());

        saleReturnBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.MSTR, BucketItemTypeCodeEnum.SALES), new HashMap<>());
        saleReturnBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.MSTR, BucketItemTypeCodeEnum.RETURNS), new HashMap<>());
    }

    public void addMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID) {
        // The key is split into ID at index 0 and qualifier at index 1; a split yielding fewer
        // than two parts throws ArrayIndexOutOfBoundsException.
        String[] splitKey = ContextUtils.splitMhgKey(merchandiseHierarchyGroupID);
        Set<SaleReturnTypeCode> saleReturnTypeCodes = new HashSet<>();
        // The codes come from whichever entry the HashSet iterator yields first, so with several
        // entries the choice is not fixed; the first group added gets an empty code set.
        if (CollectionUtils.isNotEmpty(merchandiseHierarchyGroupInformation)) {
            // Use one fo the saleReturnTypeCode from the previous mhg.
            saleReturnTypeCodes =
                merchandiseHierarchyGroupInformation.iterator().next().getSaleReturnTypeCodeSet();
        }
        ItemInformation mhgInformation =
            new MhgItemInfo(splitKey[0], splitKey[1], saleReturnTypeCodes);
        merchandiseHierarchyGroupInformation.add(mhgInformation);
    }

    /**
     * Builds a fresh set on every call, so changing the result does not touch the context. Two
     * entries with the same ID and qualifier but different codes yield one string.
     */
    public Set<String> getMerchandiseHierarchyGroupIDSet() {
        Set<String> merchandiseHierarchyGroupIDSet = new HashSet<>();
        for (ItemInformation mhgInformation : merchandiseHierarchyGroupInformation) {
            String mhgKey = ContextUtils.createMapKey(mhgInformation.getID(), 
                mhgInformation.getQualifier());
            merchandiseHierarchyGroupIDSet.add(mhgKey);
        }
        return merchandiseHierarchyGroupIDSet;
    }

    /**
     * Adds the given entry as is, without splitting a key or borrowing type codes as
     * addMerchandiseHierarchyGroupID does.
     */
    public void addMerchandiseHierarchyGroupInformation(ItemInformation mhgItemInformation) {
        merchandiseHierarchyGroupInformation.add(mhgItemInformation);
    }

    /**
     * Returns the live set, so additions by the caller show up in
     * getMerchandiseHierarchyGroupIDSet.
     */
    public Set<ItemInformation> getMerchandiseHierarchyGroupInformationSet() {
        return merchandiseHierarchyGroupInformation;
    }

    public Map<String, Set<PromotionMhgFilterSO>> getPromotionMhgFilterMapByItemID() {
        return promotionMhgFilterMapByItemID;
    }
    
    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public Set<String> getCustomerGroupIDSet() {
        return customerGroupIDSet;
    }

    /**
     * Despite the parameter name, a single group ID is added per call.
     */
    public void addCustomerGroupID(String customerGroupIDSet) {
        this.customerGroupIDSet.add(customerGroupIDSet);
    }

    public void addCouponNumber(String couponNumber) {
        this.couponNumberSet.add(couponNumber);
    }

    public Set<String> getCouponNumberSet() {
        return couponNumberSet;
    }

    /**
     * Reads through the market basket result; there is no separate field for the amount here.
     */
    public BigDecimal getTransactionBasketAmount() {
        return marketBasketAnalyzerResult.getTransactionBasketAmount();
    }

    public void setTransactionBasketAmount(BigDecimal transactionBasketAmount) {
        this.marketBasketAnalyzerResult.setTransactionBasketAmount(transactionBasketAmount);
    }

    @Override
    public MarketBasketAnalyzerResult getMarketBasketAnalyzerResult() {
        return marketBasketAnalyzerResult;
    }

    @Override
    public void setMarketBasketAnalyzerResult(
        MarketBasketAnalyzerResult marketBasketAnalyzerResult) {

        this.marketBasketAnalyzerResult = marketBasketAnalyzerResult;
    }

    public List<RetailPriceModifier> getExternalRetailPriceModifiers() {
        return externalRetailPriceModifiers;
    }

    public void addExternalRetailPriceModifier(RetailPriceModifier externalRetailPriceModifier) {
        this.externalRetailPriceModifiers.add(externalRetailPriceModifier);
    }

    public List<FrequentShopperPointsModifier> getExternalFrequentShopperPointsModifiers() {
        return externalFrequentShopperPointsModifiers;
    }

    public void addExternalFrequentShopperPointsModifier(
        FrequentShopperPointsModifier externalFrequentShopperPointsModifier) {
        this.externalFrequentShopperPointsModifiers.add(externalFrequentShopperPointsModifier);
    }

    @Override
    public Map<Long, RetailTransactionPromotionPriceDerivationRule> getExternalPriceDerivationRules() {
        return externalPriceDerivationRules;
    }

    /**
     * Uses the rule's price derivation rule ID as map key, so calling twice with rules sharing an
     * ID keeps only the second.
     */
    public void addExternalPriceDerivationRule(
        RetailTransactionPromotionPriceDerivationRule externalPriceDerivationRule
    ) {
        this.externalPriceDerivationRules
            .put(externalPriceDerivationRule.getKey().getPriceDerivationRuleID(),
                externalPriceDerivationRule);
    }

    public List<PriceModificationLineItem> getExternalPriceModificationLineItems() {
        return externalPriceModificationLineItems;
    }

    public void addExternalPriceModificationLineItem(
        PriceModificationLineItem externalPriceModificationLineItem) {
        this.externalPriceModificationLineItems.add(externalPriceModificationLineItem);
    }

    public List<LoyaltyRewardLineItem> getExternalLoyaltyRewardLineItems() {
        return externalLoyaltyRewardLineItems;
    }

    public void addExternalLoyaltyRewardLineItem(LoyaltyRewardLineItem externalLoyaltyRewardLineItem) {
        this.externalLoyaltyRewardLineItems.add(externalLoyaltyRewardLineItem);
    }

    public void addPromotionManualTriggerPositionsRelevant(RetailTransactionLineItem.Key 
        saleReturnLineItemKey, SaleReturnLineItemPromotionTrigger promotionManualTrigger) {

        // computeIfAbsent creates the list on the first trigger for a key. For example, two
        // triggers for line key K give one entry K with a list of size two.
        ArrayList<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggers = 
            this.promotionManualTriggerPositionRelevant.computeIfAbsent(
                saleReturnLineItemKey,
                k -> new ArrayList<>()
            );
        saleReturnLineItemPromotionTriggers.add(promotionManualTrigger);
    }
    
    public Map<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>> 
        getPromotionManualTriggerPositionRelevant() {
        return promotionManualTriggerPositionRelevant;
    }

    /**
     * Returns null, not an empty list, for a line item key that never received a trigger.
     */
    @Override
    public List<SaleReturnLineItemPromotionTrigger> 
        getPromotionManualTriggerPositionRelevantForLineItem(RetailTransactionLineItem.Key key) {
        return promotionManualTriggerPositionRelevant.get(key);
    }

    public void addPromotionManualTriggerTransactionRelevant(
        RetailTransactionPromotionTrigger retailTransactionPromotionTrigger) {

        promotionManualTriggerTransactionRelevant.add(retailTransactionPromotionTrigger);
    }

    @Override
    public List<RetailTransactionPromotionTrigger> getPromotionManualTriggerTransactionRelevant() {
        return promotionManualTriggerTransactionRelevant;
    }

    /**
     * The deprecated getters return the live maps, which the matching addItemsTo methods also
     * fill.
     */
    @Deprecated
    public Map<String, Bucket<NormalizedItem>> getItemBucketMap() {
        return itemBucketMap;
    }

    @Deprecated
    public Map<String, Bucket<NormalizedItem>> getMhgBucketMap() {
        return mhgBucketMap;
    }

    @Deprecated
    public Map<String, Bucket<NormalizedItem>> getMerchandiseSetBucketMap() {
        return merchandiseSetBucketMap;
    }

    /**
     * Merges into the item map via fillBuckets with false; the returned bucket is whatever
     * fillBuckets yields.
     */
    public Bucket<NormalizedItem> addItemsToItemBucketMap(String itemKey, Bucket<NormalizedItem> normalizedItems) {
        return BucketUtils.fillBuckets(itemBucketMap, itemKey, normalizedItems, false);
    }

    public Bucket<NormalizedItem> addItemsToMhgBucketMap(String mhgKey, Bucket<NormalizedItem> normalizedItems) {
        return BucketUtils.fillBuckets(mhgBucketMap, mhgKey, normalizedItems, false);
    }

    /**
     * Unlike the item and hierarchy group variants, passes true as the last fillBuckets argument.
     */
    public Bucket<NormalizedItem> addItemsToMerchandiseSetBucketMap(String msetKey,
                                                                    Bucket<NormalizedItem> normalizedItems) {
        return BucketUtils.fillBuckets(merchandiseSetBucketMap, msetKey, normalizedItems, true);
    }

    @Override
    public Bucket<NormalizedItem> getPositionPromotionRelevantItems() {
        return positionPromotionRelevantItems;
    }

    @Override
    public Bucket<NormalizedItem> getTransactionPromotionRelevantItems() {
        return transactionPromotionRelevantItems;
    }

    /**
     * Appends through the bucket's addAll with false, so the relevant-items bucket grows across
     * calls.
     */
    public void addTransactionPromotionRelevantNormalizedItems(
        Bucket<NormalizedItem> transactionPromotionRelevantItem) {

        transactionPromotionRelevantItems.addAll(transactionPromotionRelevantItem, false);
    }

    public void addPositionPromotionRelevantNormalizedItems(
        Bucket<NormalizedItem> positionPromotionRelevantItems) {

        this.positionPromotionRelevantItems.addAll(positionPromotionRelevantItems, false);
    }

    public Set<ItemInformation> getItemInformationInfoSet() {
        return itemInformation;
    }

    public void addAssociatedMerchandiseHierarchyGroupIDMap(String merchandiseHierarchyGroupID,
                                                            Set<String> parentGroupList) {
        // Builds the child group the same way as addMerchandiseHierarchyGroupID, borrowing type
        // codes from an existing entry. It does not add the child to
        // merchandiseHierarchyGroupInformation.
        String[] splitMhgKey = ContextUtils.splitMhgKey(merchandiseHierarchyGroupID);
        Set<SaleReturnTypeCode> saleReturnTypeCodes = new HashSet<>();
        if (CollectionUtils.isNotEmpty(merchandiseHierarchyGroupInformation)) {
            // Use one fo the saleReturnTypeCode from the previous mhg.
            saleReturnTypeCodes =
                merchandiseHierarchyGroupInformation.iterator().next().getSaleReturnTypeCodeSet();
        }
        ItemInformation mhgInformation = new MhgItemInfo(splitMhgKey[0], splitMhgKey[1],
            saleReturnTypeCodes);
        Set<ItemInformation> parentInformationSet = new HashSet<>();
        // Parent groups are built with empty type code sets, unlike the child. An empty parent
        // list stores the child with an empty parent set.
        for(String parentMhgKey : parentGroupList) {
            String[] splitParentMhgKey = ContextUtils.splitMhgKey(parentMhgKey);
            ItemInformation parentMhgInformation = new MhgItemInfo(splitParentMhgKey[0],
                splitParentMhgKey[1], new HashSet<>());
            parentInformationSet.add(parentMhgInformation);
        }
        // An equal child already present has its parents replaced, not merged.
        parentMhgInformationMap.put(mhgInformation, parentInformationSet);
    }

    /**
     * Reverses the stored objects into ID/qualifier string keys via createMapKey; a new map is
     * built on each call, so edits to it are not written back.
     */
    public Map<String, Set<String>> getAssociatedMerchandiseHierarchyGroupIDMap() {
        Map<String, Set<String>> associatedMerchandiseHierarchyGroupIDMap = new HashMap<>();
        for (Map.Entry<ItemInformation, Set<ItemInformation>> parentMhgInfoMapEntry :
            parentMhgInformationMap.entrySet()) {
            ItemInformation mhgInformation = parentMhgInfoMapEntry.getKey();
            String mhgKey = ContextUtils.createMapKey(mhgInformation.getID(),
                mhgInformation.getQualifier());
            Set<ItemInformation> parentMhgInformationSet = parentMhgInfoMapEntry.getValue();
            Set<String> parentMhgSet = new HashSet<>();
            for (ItemInformation parentMhgInformation : parentMhgInformationSet) {
                String parentMhgKey = ContextUtils.createMapKey(parentMhgInformation.getID(),
                    parentMhgInformation.getQualifier());
                parentMhgSet.add(parentMhgKey);
            }
            associatedMerchandiseHierarchyGroupIDMap.put(mhgKey, parentMhgSet);
        }
        return associatedMerchandiseHierarchyGroupIDMap;
    }

    /**
     * Stores the given set itself as the value, so later changes to it by the caller show in the
     * map.
     */
    public void addParentMhgInformationToMap(ItemInformation mhgInformation,
                                             Set<ItemInformation> parentMhgInformation) {
        parentMhgInformationMap.put(mhgInformation, parentMhgInformation);
    }

    @Override
    public Map<ItemInformation, Set<ItemInformation>> getParentMhgInformationMap() {
        return parentMhgInformationMap;
    }

    public boolean hasSoldLineItems() {
        return hasSoldLineItems;
    }

    public boolean hasReturnLineItems() {
        return hasReturnLineItems;
    }

    public void setHasSoldLineItems(boolean hasSoldLineItems) {
        this.hasSoldLineItems = hasSoldLineItems;
    }

    public void setHasReturnLineItems(boolean hasReturnLineItems) {
        this.hasReturnLineItems = hasReturnLineItems;
    }

    @Override
    public ExternalModifiersProcessingResult getExternalModifiersProcessingResult() {
        return externalModifiersProcessingResult;
    }

    public Map<RetailTransactionLineItem.Key, List<SaleReturnLineItemModifierReference>>
        getExternalSaleReturnLineItemModifierReferences() {
        return externalSaleReturnLineItemModifierReferences;
    }

    /**
     * The list is stored by reference and replaces any list already held for that line item key.
     */
    public void addExternalSaleReturnLineItemModifierReference(
        RetailTransactionLineItem.Key lineItemKey,
        List<SaleReturnLineItemModifierReference> saleReturnLineItemReferenceList) {
        this.externalSaleReturnLineItemModifierReferences.put(lineItemKey,
            saleReturnLineItemReferenceList);
    }
     @Override public Map<ItemInformation, Set<SaleReturnLineItem.Key>> getPositionsByMerchandiseHierarchyGroupCache() {
         return positionMapByMerchandiseHierarchyGroup;
    }

    @Override
    public List<RetailTransactionManufacturerCouponSummary> getManufacturerCoupons() {
        return this.manufacturerCoupons;
    }

    public void addManufacturerCoupon(RetailTransactionManufacturerCouponSummary manufacturerCoupon) {
        manufacturerCoupons.add(manufacturerCoupon);
    }

    public Map<ItemInformation, Bucket<NormalizedItem>> getManufacturerCouponBucketMap() {
        return manufacturerCouponBucketMap;
    }

    /**
     * Merges into the manufacturer coupon map through fillBuckets with false, keyed by item
     * information rather than string.
     */
    public Bucket<NormalizedItem> addItemsToManufacturerCouponBucketMap(ItemInformation key,
                                                                        Bucket<NormalizedItem> normalizedItems) {
        return BucketUtils.fillBuckets(manufacturerCouponBucketMap, key, normalizedItems, false);
    }

    /**
     * Returns null when no bucket was stored for the key.
     */
    public Bucket<NormalizedItem> getNormalizedItemsByParentKey(SaleReturnLineItem.Key key) {
        return this.normalizedItemMapByParentKey.get(key);
    }

    public void addNormalizedItemsByParentKey(SaleReturnLineItem.Key key,
                                              Bucket<NormalizedItem> normalizedItems) {
        this.normalizedItemMapByParentKey.put(key, normalizedItems);
    }

    public Map<AdditionalPriceTypeCode, Map<ItemInformation, Bucket<NormalizedItem>>>
        getAdditionalPriceTypeItemBucketMap() {
        return additionalPriceTypeItemBucketMap;
    }

    public Bucket<NormalizedItem> addItemsToAdditionalPriceTypeItemBucketMap(
            AdditionalPriceTypeCode additionalPriceTypeCode, ItemInformation key,
            Bucket<NormalizedItem> normalizedItems) {
        // Gets or creates the inner map for the price type, then merges into it as the other
        // bucket maps do.
        Map<ItemInformation, Bucket<NormalizedItem>> additionalPriceTypeBucket =
                additionalPriceTypeItemBucketMap.computeIfAbsent(additionalPriceTypeCode,
                        k -> new HashMap<>());
        return BucketUtils.fillBuckets(additionalPriceTypeBucket, key, normalizedItems, false);
    }

    public Set<Long> getInternalPromotionIDsToClearFromTransaction() {
        return internalPromotionIDsToClearFromTransaction;
    }

    /**
     * Returns null for any key not matching one of the six entries created in the constructor.
     */
    public Map<ItemInformation, Bucket<NormalizedItem>> getBucketMapFor(BucketKey bucketKey) {
        return saleReturnBucketMap.get(bucketKey);
    }

    public void addSaleReturnBucketFor(BucketKey bucketKey, Bucket<NormalizedItem> bucket, ItemInformation itemInformation) {
        // Throws NullPointerException at the size call below when the key matches none of the
        // constructor's six entries.
        Map<ItemInformation, Bucket<NormalizedItem>> normalizedItems = saleReturnBucketMap.get(bucketKey);

        // The copy's capacity argument is the inner map's entry count, not the size of the
        // incoming bucket.
        NormalizedItemBucket bucketCopy = new NormalizedItemBucket(normalizedItems.size());

        // Copying means the stored bucket is a different container from the argument, so later
        // changes to the caller's bucket do not change what is stored.
        bucketCopy.addAll(bucket);

        // When the item already has a bucket, the new items are appended to it; otherwise the copy
        // becomes that item's bucket.
        if (normalizedItems.containsKey(itemInformation)) {
            normalizedItems.get(itemInformation).addAll(bucketCopy);
        } else {
            normalizedItems.put(itemInformation, bucketCopy);
        }
    }
}
