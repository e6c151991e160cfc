package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains information and state that is only of interest
 * during the transaction analysis phase.
 */
@Api
public interface TransactionAnalyzerContext {
	
	/**
	 * Gets a reference to the set of parent merchandise hierarchy group IDs from
	 * merchandise hierarchy groups that are associated with items in this transaction.
	 * @return A set of parent merchandise hierarchy group IDs associated with items in this transaction
	 */
	@Deprecated
	public Set<String> getMerchandiseHierarchyGroupIDSet();
	@Deprecated
	public void addMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID);
	
	/**
	 * Gets a reference to the set of merchandise hierarchy group information from
	 * merchandise hierarchy groups that are associated with items in this transaction.
	 * @return A set of merchandise hierarchy group information concerning merchandise hierarchy groups associated with items in this transaction
	 */
	public Set<ItemInformation> getMerchandiseHierarchyGroupInformationSet();
	public void addMerchandiseHierarchyGroupInformation(ItemInformation merchandiseHierarchyGroupInformation);

	/**
	 * Gets the promotion merchandise hierarchy group filters, keyed by item ID.
	 * @return The map of promotion MHG filters by item ID
	 */
	public Map<String, Set<PromotionMhgFilterSO>> getPromotionMhgFilterMapByItemID();

	/**
	 * When considering the eligible promotions for the transaction, the Engine uses
	 * this collection of item information objects from the transaction to determine
	 * whether an external promotion is eligible for a promotion.  The collection,
	 * which is built by the {@link TransactionAnalyzer} automatically, includes the
	 * NAC items of the sale/return line items and the merchandise hierarchy groups 
	 * associated with those immediate items as well as all of their parents at all 
	 * levels up.  Note: if one of the line items involved a return, then the item 
	 * information added to the collection includes an item information object for 
	 * the non-return version of that item/MHG.
	 * @return All item information objects collected by the transaction analyzer
	 */
	public Set<ItemInformation> getItemInformationInfoSet();
	
	
	/**
	 * Maps the child items to their merchandise hierarchy group parents.
	 * This information is used "generally" in the case of item conditions, but 
	 * additionally for BXGY percent discounts where items that are later affected
	 * by associative discounts have not yet been qualified at the promotion level
	 * but must be added as a "potential" "relevant item" in case they do qualify.
	 * @return A set of associated parent merchandise hierarchy group IDs related to children from the key itemID
	 */
	public Map<ItemInformation, Set<ItemInformation>> getParentMhgInformationMap();
	
	/**
	 * Adds a child-parent merchandise hierarchy group ID relationship to the parent
	 * MHG map
	 * @param parentMhgInformation The parent MHG information
	 * @param childItemInformation The child MHG information to become the key
	 */
	public void addParentMhgInformationToMap(ItemInformation parentMhgInformation, Set<ItemInformation> childItemInformation);
	
	/**
	 * @deprecated, prefer using item information version
	 * Maps the child merchandise hierarchy group ids to their parents.  This allows
	 * us to quickly get the parents of child items
	 * @return A set of associated parent merchandise hierarchy group IDs related to children from the key mhgid
	 */
	@Deprecated
	public Map<String, Set<String>> getAssociatedMerchandiseHierarchyGroupIDMap();

	/**
	 * @deprecated, prefer using item information version
	 * Adds a child-parent merchandise hierarchy group ID relationship to the map
	 * @param childMhgid The child MHG id
	 * @param parentMhgids The parent MHG ids
	 */
	@Deprecated
	public void addAssociatedMerchandiseHierarchyGroupIDMap(String childMhgid, Set<String> parentMhgids);
	
	/**
	 * Obtains the customer ids from the transaction
	 * @return The customerID
	 */
	public String getCustomerID();
	
	/**
	 * Sets the customer ID in the context
	 * @param customerID The customer ID related to the transaction
	 */
	public void setCustomerID(String customerID);
	
	/**
	 * Obtain the customer group ID(s) from the transaction
	 * @return The customer ID Set
	 */
	public Set<String> getCustomerGroupIDSet();
	
	/**
	 * Adds a customer group ID to the set
	 * @param customerGroupID The customer group ID
	 */
	public void addCustomerGroupID(String customerGroupID);
	
	/**
	 * Adds a coupon number to the set
	 * @param couponNumber The coupon number number
	 */
	public void addCouponNumber(String couponNumber);
	
	/**
	 * Gets access to the coupon numbers related to this transaction
	 * @return The set of transaction coupon numbers
	 */
	public Set<String> getCouponNumberSet();
	
	/**
	 * Obtain the Transaction amount
	 * @return The transaction amount
	 */
	@Deprecated
	public BigDecimal getTransactionBasketAmount();
	
	/**
	 * Sets the transaction amount
	 * @param transactionBasketAmount The transaction basket amount, maybe null
	 */
	@Deprecated
	public void setTransactionBasketAmount(BigDecimal transactionBasketAmount);
	
	/**
	 * Obtains access to the market basket analyzer result
	 * @return The MBA result
	 */
	public MarketBasketAnalyzerResult getMarketBasketAnalyzerResult();

	/**
	 * Sets the market basket analyzer result
	 * @param marketBasketAnalyzerResult The result
	 */
	public void setMarketBasketAnalyzerResult(MarketBasketAnalyzerResult marketBasketAnalyzerResult);
	
	/**
	 * Gets the external retail price modifiers of the transaction
	 * @return The retail price modifiers
	 */
	public List<RetailPriceModifier> getExternalRetailPriceModifiers();
	
	/**
	 * Adds an external retail price modifier
	 * @param externalPriceModifier The external price modifier
	 */
	public void addExternalRetailPriceModifier(RetailPriceModifier externalPriceModifier);
	
	/**
	 * Gets the external frequent shooper points modifiers of the transaction
	 * @return The external frequent shopper points modifiers
	 */
	public List<FrequentShopperPointsModifier> getExternalFrequentShopperPointsModifiers();
	
	/**
	 * Adds an external frequent shopper points modifier
	 * @param externalFrequentShopperPointsModifier The external FS points modifier
	 */
	public void addExternalFrequentShopperPointsModifier(FrequentShopperPointsModifier externalFrequentShopperPointsModifier);
	
	/**
	 * Gets the external price derivation rules of the transaction
	 * @return The external price derivation rules
	 */
	public Map<Long, RetailTransactionPromotionPriceDerivationRule> getExternalPriceDerivationRules();
	
	/**
	 * Adds an external price derivation rule
	 * @param externalPriceDerivationRule The external price drivation rule
	 */
	public void addExternalPriceDerivationRule(RetailTransactionPromotionPriceDerivationRule externalPriceDerivationRule);
	
	/**
	 * Gets the external price modification line items of the transaction
	 * @return The external line items
	 */
	public List<PriceModificationLineItem> getExternalPriceModificationLineItems();
	
	/**
	 * Adds an external price modification line item
	 * @param externalPriceModificationLineItem The external line item
	 */
	public void addExternalPriceModificationLineItem(PriceModificationLineItem externalPriceModificationLineItem);
	
	/**
	 * Gets the external loyalty reward line items
	 * @return The external reward line items
	 */
	public List<LoyaltyRewardLineItem> getExternalLoyaltyRewardLineItems();
	
	/**
	 * Adds an external loyalty reward line item
	 * @param externalLoyaltyRewardLineItem The reward line item
	 */
	public void addExternalLoyaltyRewardLineItem(LoyaltyRewardLineItem externalLoyaltyRewardLineItem);
	
	/**
	 * Adds a manual trigger for a specific item position (or items) in the transaction.  Requires a position relevant
	 * transaction promotion trigger.
	 * @param saleReturnLineItemKey The line item key related to the trigger
	 * @param externalPromotionManualTrigger The saleReturnPositionType(only for ITEM_POS Trigger), triggerLevel and triggerCount based on operation performed from External
	 */
	public void addPromotionManualTriggerPositionsRelevant(RetailTransactionLineItem.Key saleReturnLineItemKey, SaleReturnLineItemPromotionTrigger externalPromotionManualTrigger);
	
	/**
	 * Gets the manual trigger positions given to the Engine from the external system.
	 * @return The transaction promotion triggers keyed by saleReturnLineItemKey
	 */
	public Map<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>> getPromotionManualTriggerPositionRelevant();
	
	/**
	 * Gets the manual trigger positions by SaleReturnLineItemKey given to the Engine from the external system.
	 * @param lineItemKey The line item key related to the requested trigger data
	 * @return The relevant position based manual triggers
	 */
	public List<SaleReturnLineItemPromotionTrigger> getPromotionManualTriggerPositionRelevantForLineItem(RetailTransactionLineItem.Key lineItemKey);
	
	/**
	 * Adds a manual trigger for the whole transaction.  Requires a transaction relevant transaction promotion trigger.
	 * @param externalPromotionManualTransactionTrigger The manual transaction trigger
	 */
	public void addPromotionManualTriggerTransactionRelevant(RetailTransactionPromotionTrigger externalPromotionManualTransactionTrigger);
	
	/**
	 * Gets the manual trigger transactions given to the Engine from the external system.
	 * @return The transaction promotion triggers
	 */
	public List<RetailTransactionPromotionTrigger> getPromotionManualTriggerTransactionRelevant();
	
	/**
	 * Get the mapped item buckets
	 * @return The map of item buckets
	 * @deprecated Please use #getBucketMapFor(BucketKey)
	 */
	@Deprecated
	public Map<String, Bucket<NormalizedItem>> getItemBucketMap();
	
	/**
	 * Get the mapped merchandise hierarchy groups item buckets
	 * @return The map of merchandise hierarchy groups item buckets
	 * @deprecated prefer using {@link #getBucketMapFor(BucketKey)}
	 */
	@Deprecated
	public Map<String, Bucket<NormalizedItem>> getMhgBucketMap();
	
	/**
	 * Get the mapped merchandise set item buckets
	 * @return The map of merchandise set item buckets
	 * @deprecated prefer using {@link #getBucketMapFor(BucketKey)}
	 */
	@Deprecated
	public Map<String, Bucket<NormalizedItem>> getMerchandiseSetBucketMap();
	
	/**
	 * Adds items to the mapped item buckets, at a specific key. If an existing
	 * item bucket value exists, then the entire contents of the bucket will be
	 * REPLACED by the contents of the new bucket.
	 * @param itemID The merchandise item id
	 * @param items The NormalizedItems related to the id
	 * @return The previous value associated with specified key, or null if there 
	 * was no mapping for the key
	 */
	public Bucket<NormalizedItem> addItemsToItemBucketMap(String itemID, Bucket<NormalizedItem> items);
	
	/**
	 * Adds items to the mapped merchandise hierarchy groups item buckets
	 * @param merchandiseHierarchyGroupID The merchandise hierarchy group id
	 * @param items The NormalizedItems related to the id
	 * @return The previous value associated with specified key, or null if there 
	 * was no mapping for the key
	 */
	public Bucket<NormalizedItem> addItemsToMhgBucketMap(String merchandiseHierarchyGroupID, Bucket<NormalizedItem> items);
	
	/**
	 * Adds a merchandise set to the mapped merchandise sets collection
	 * @param merchandiseSetID The merchandise id of the merchandise set
	 * @param items The NormalizedItems related to the IDs of the merchandise set
	 * @return The previous value associated with specified key, or null if there 
	 * was no mapping for the key
	 */
	public Bucket<NormalizedItem> addItemsToMerchandiseSetBucketMap(String merchandiseSetID, Bucket<NormalizedItem> items);
			
	/**
	 * Gets a reference to the collection of all items in the transaction related to active position
	 * promotions.
	 * @return A reference to all positions related to promotions.
	 */
	public Bucket<NormalizedItem> getPositionPromotionRelevantItems();
	
	/**
	 * Gets a reference to the collection of all items in the transaction related to active transaction
	 * promotions. Note, DO NOT automatically add items from #addPositionPromotionRelevantItem() to this
	 * method. We do not want items without bxgy conditions being used in transaction percent discounts.
	 * Instead, we will add them "deeper" up the chain only when they qualify within bxgy processing.
	 * @return A reference to all positions related to transaction promotions.
	 */
	public Bucket<NormalizedItem> getTransactionPromotionRelevantItems();
	
	/**
	 * This adds transaction relevant NormalizedItems to the the 
	 * overall total Bucket key in the item buckets map
	 * @param items The bucket of items to add
	 */
	public void addTransactionPromotionRelevantNormalizedItems(Bucket<NormalizedItem> items);
	
	/**
	 * Adds position relevant NormalizedItems to the the 
	 * overall total Bucket key in the item buckets map.
	 * @param items The bucket of items to add
	 */
	public void addPositionPromotionRelevantNormalizedItems(Bucket<NormalizedItem> items);
	
	/**
	 * Accesses internal state, indicating whether the list of chosen position relevant promotions for this transaction
	 * contains one or more sold line items.
	 * @return True if and only if the list of chosen position relevant promotions for this transaction contains one or more sold.
	 */
	public boolean hasSoldLineItems();
	
	/**
	 * Sets internal state, indicating whether the list of chosen position relevant promotions for this transaction
	 * contains one or more sold line items.
	 * @param hasSoldLineItems True if and only if the list of chosen position relevant promotions for this transaction contains one or more sold.
	 */
	public void setHasSoldLineItems(boolean hasSoldLineItems);

	/**
	 * Accesses internal state, indicating whether the list of chosen position relevant promotions for this transaction
	 * contains one or more return line items.
	 * @return True if and only if whether the list of chosen position relevant promotions for this transaction contains one or more return line items.
	 */
	public boolean hasReturnLineItems();
	
	/**
	 * Sets internal state, indicating whether the list of chosen position relevant promotions for this transaction
	 * contains one or more return line items.
	 * @param hasReturnLineItems True if and only if whether the list of chosen position relevant promotions for this transaction contains one or more return line items.
	 */
	public void setHasReturnLineItems(boolean hasReturnLineItems);
	
	/**
	 * Gets the external modifers processing result
	 * @return The external modifers processing result 
	 */
	public ExternalModifiersProcessingResult getExternalModifiersProcessingResult();
	
	/**
	 * Returns a map of all the modifier references for each line item which are from the external system.
	 * @return Map of modifier external references
	 */
	public Map<RetailTransactionLineItem.Key, List<SaleReturnLineItemModifierReference>> getExternalSaleReturnLineItemModifierReferences();
	
	/**
	 * Adds an external sale return modifier reference
	 * 
	 * @param saleReturnLineItem SaleReturnLineItemKey to key from
	 * @param saleReturnLineItemModifierReferences SaleReturnLineItemModifierReferences to add
	 */
	public void addExternalSaleReturnLineItemModifierReference(RetailTransactionLineItem.Key saleReturnLineItem, List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferences);
	
	/**
	 * This cache aids in determining which line items are part of a specific merchandise hierarchy group.
	 * This cache will initially be populated in the ItemMhgAssociationLookupBuyXGetX step with "seed"
	 * data from the SaleReturnLineItemAssociations of associationTypeCode = MHG.  These relationships
	 * are often used extensively throughout the lifetime of the processing result. Each successive 
	 * ItemMhgAssociationLookupBuyXGetX step will clear this data out and reinitialize it.
	 * 
	 * @return a map of ItemInformations to the set of applicable line items
	 */
	public Map<ItemInformation, Set<SaleReturnLineItem.Key>> getPositionsByMerchandiseHierarchyGroupCache();
	
	/**
	 * @return The manufacturer coupons for the transaction into the engine.  Not to be confused with errored manufacturer coupons or 
	 * manufacturer coupons that became 'orange' based on their associated promotion.
	 */
	public List<RetailTransactionManufacturerCouponSummary> getManufacturerCoupons();
	
	/**
	 * Adds a manufacturer coupon to the list obtainable by {@link #getManufacturerCoupons()}
	 * 
	 * @param manufacturerCoupon The manufacturer coupon to add.
	 */
	public void addManufacturerCoupon(RetailTransactionManufacturerCouponSummary manufacturerCoupon);
	
	/**
	 * Get the mapped item buckets for manufacturer coupons
	 * @return The map of item buckets for manufacturer coupons
	 */
	public Map<ItemInformation, Bucket<NormalizedItem>> getManufacturerCouponBucketMap();
	
	/**
	 * Adds items to the mapped item buckets, at a specific key. If an existing item bucket value exists, then the 
	 * entire contents of the bucket will be REPLACED by the contents of the new bucket.
	 * 
	 * @param itemInformation The item information related to the bucket of items
	 * @param items The NormalizedItems related to the id
	 * @return The previous value associated with specified key, or null if there 
	 * was no mapping for the key
	 */
	public Bucket<NormalizedItem> addItemsToManufacturerCouponBucketMap(ItemInformation itemInformation, Bucket<NormalizedItem> items);
	
	/**
	 * Gets the bucket of items that have been 'promoted' from a child associative discount to a parent percent discount.
	 * When child items from an associative discount have receive a recursive percent discount, in addition to the normal adjustments being made to
	 * the child, we will 'promote' the child line item to the parents context.  That information is then stored here while on the parent bucket and
	 * is used for item buckets of parents with theirs child.
	 * 
	 * @param parentLineItemKey The parent key to the associative discount. This is interchangable with associative line item and allows us to search for a specific
	 * bucket, whether that be a sold parent or return parent.
	 * @return A bucket of line item promoted items
	 */
	public Bucket<NormalizedItem> getNormalizedItemsByParentKey(SaleReturnLineItem.Key parentLineItemKey);
	
	/**
	 * Add a bucket of line item promoted items to the map and replaces any existing entries
	 * @param items the items to replace old map items with
	 * @param parentLineItemKey the parent key to the associative discount. This is interchangable with associative line item and allows us to search for a specific
	 * bucket, whether that be a sold parent or return parent.
	 */
	public void addNormalizedItemsByParentKey(SaleReturnLineItem.Key parentLineItemKey, Bucket<NormalizedItem> items);
	
	/**
	 * Gets all the mapped item buckets, mapped by additional price types for each item 
	 * @return The outer key is the AdditionalPriceTypeCode, then the item information and bucket of normalized items for each respective item for that price code.
	 * 
	 * @see #getAdditionalPriceTypeItemBucketMap()
	 */
	public Map<AdditionalPriceTypeCode, Map<ItemInformation, Bucket<NormalizedItem>>> getAdditionalPriceTypeItemBucketMap();
	
	/**
	 * This adds a mapping to the current object's additional price code item bucket map, by type code. If an existing item bucket value exists, then the 
	 * entire contents of the bucket will be REPLACED by the contents of the new bucket.
	 * 
	 * @param priceTypeCode The AdditionalPriceTypeCode for the items in priority
	 * @param itemInformation The item information related to the item IDs
	 * @param bucket The Bucket of NormalizedItems to associate with the priceTypeCode and itemInformation
	 * 
	 * @see #addItemsToAdditionalPriceTypeItemBucketMap(AdditionalPriceTypeCode, ItemInformation, Bucket)
	 */
	public Bucket<NormalizedItem> addItemsToAdditionalPriceTypeItemBucketMap(AdditionalPriceTypeCode priceTypeCode, ItemInformation itemInformation, Bucket<NormalizedItem> bucket);
	
	/** During the course of processing promotions, a promotion will be determined to be no longer have the required eligibilities necessary on the
	 *  transaction. Sometimes, these promotions will cause collateral line items to qualify and because of that, these now obsolete promotions should
	 *  be "removed" from the end result.  During this step, we want to track these promotions.
	 *  
	 * @return the promotions that should be removed from the line items.
	 */
	public Set<Long> getInternalPromotionIDsToClearFromTransaction();
	
	/**
	 * A multi-accessing map that runs on {@link #getItemBucketMap()}, {@link #getMhgBucketMap()}, and 
	 * {@link #getMerchandiseSetBucketMap()}
	 * 
	 * @param bucketKey The {@link BucketKey} to use to access
	 * @return a map of buckets of normalized items, by ItemInformation
	 */
	public Map<ItemInformation, Bucket<NormalizedItem>> getBucketMapFor(BucketKey bucketKey);
	
	/**
	 * A multi-accessing adding method to add a bucket of items to the various tracked sale/return buckets.
	 * 
	 * @param bucketKey the ItemBucketTypeCode to access {@link #getBucketMapFor(BucketKey)}
	 * @param items the bucket of normalized items to add
	 * @param itemInformation the ItemInformation object to add to the keyset
	 */
	public void addSaleReturnBucketFor(BucketKey bucketKey, Bucket<NormalizedItem> items, ItemInformation itemInformation);
}
