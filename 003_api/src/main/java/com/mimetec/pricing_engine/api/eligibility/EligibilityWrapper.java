package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The eligibility wrapper is the overall data that runtime eligibility containers use
 * to wrap eligibility objects with. This design, encapsulated behavior that later eligibility
 * plug-ins can use during the processing life cycle, while not having to worry about the
 * exclusive information about the respective eligibilities
 * 
 * The wrapers are used by the {@link EligibilityTree} as well as the {@link EligibilityIsland}
 * 
 * @param <T> The eligibility implementation
 */
@Api
public interface EligibilityWrapper<T extends PromotionConditionEligibilitySO> {
	
	/**
	 * @return The eligibility data, where the plugin extending the lifecycle can interrogate exclusive
	 *         information about the eligibility
	 */
	public T getEligibility();
	
	/**
	 * Based on this result the tree can determine how the eligibility is to be
	 * used to determine qualified promotions.
	 * 
	 * @return The status of the eligibility
	 */
	public EligibilityStatus getStatus();
	
	/**
	 * @return The map of {@link EligibilityStatus} by {@link EligibilityActivationType}
	 */
	public Map<EligibilityActivationType, EligibilityStatus> getStatusMap();
	
	/**
	 * Sets the status of the eligibility
	 * 
	 * @param status The new status of the eligibility
	 */
	public void setStatus(EligibilityStatus status);
	
	/**
	 * Sets the number of children the current eligibility has
	 * @param childCount The number of children
	 */
	public void setChildCount(int childCount);
	
	/**
	 * Obtains the number of children the current eligibility has
	 * @return The child count
	 */
	public int getChildCount();
	
	/**
	 * Sets the number of active children the current eligibility has
	 * 
	 * @param activeChildCount The number of active children
	 */
	public void setActiveChildCount(int activeChildCount);
	
	/**
	 * The number of active children of the eligibility
	 * 
	 * @return The number active children
	 */
	public int getActiveChildCount();
	
	/**
	 * @return returns the combination code relevant to the children elements
	 */
	public CombinationCode getCombinationCode();
	
	/**
	 * During testing of an eligibility, if the eligibility has a coupon code
	 * it imports the coupon counts from the mapped field.  This value may
	 * be changed however, only during discrete testing, it has no bearing
	 * on the real transaction, but rather is updated by the system to consume
	 * a number of coupons up to a limit.  This implementation of the PCE assumes
	 * that there are no transactions or modifier actions that add to the number of
	 * coupons.  By doing this, it sets itself in an inflexible state and makes
	 * several assumptions, it makes the testing of peripheral coupon related promotions
	 * much simpler for a synchronous engine.  Since all we care about here is if there are
	 * enough "potential" coupons for pre-validated conditions, then promotions can be
	 * much more normalized at the PCE level.  It is up to the calling POS to interpret
	 * coupon information and update promotions as they see fit (TLOG's).  So all of the
	 * coupon information here has no bearing on the actual transaction or its promotions,
	 * but rather it is all for internal PCE use.
	 * 
	 * @return The current coupon count
	 */
	public int getCurrentCouponCount();
	
	/**
	 * During promotion processing, if a given promotion is processing contingently, then 
	 * we want to "consume" the number of coupons that we have on the transaction so that
	 * the promotions consuming the coupons are consuming them in the order that we process
	 * the promotions. If the promotion determines it qualifies, it then updates the coupon
	 * number in its {@link EligibilityWrapper}.
	 * 
	 * @param currentCouponCount The current coupon count
	 * @see #getCurrentCouponCount()
	 */
	public void setCurrentCouponCount(int currentCouponCount);
	
	/**
	 * A promotion level function, which can be used add a numerical value
	 * to {#getCurrentCouponCount()}
	 * @param couponAppliedCount The related number of consumed coupons
	 */
	public void addCurrentCouponAppliedCount(int couponAppliedCount);
	
	/**
	 * Registers a given line item with the eligibility, so that when the
	 * {@link #getItemBucketFor(BucketKey)} is returned, it may be configured to 
	 * return all of the relevant values from the context.  For ex. An
	 * eligibility may be for Level 3, the line item at level 2 who he got it from
	 * is on level 3.  When it makes its way to level 2, we now MUST
	 * appropriately populate the level 1 parent eligibility at, since the line item is 
	 * correct this eligibility must now set it as a ACTIVE or INVALID based on
	 * the testing condition results.
	 * 
	 * @param lineItemKey The key of the line item to add
	 */
	public void addAssociatedRetailTransactionLineItemKey(RetailTransactionLineItem.Key lineItemKey);
	
	/**
	 * {@link #addAssociatedRetailTransactionLineItemKey(RetailTransactionLineItem.Key)}, except this accepts multiple line item keys
	 * @param lineItemKeys A collection of keys to line item
	 */
	public void addAssociatedRetailTransactionLineItemKeys(Collection<RetailTransactionLineItem.Key> lineItemKeys);
	
	/**
	 * @return The line item keys associated with this eligibility wrapper
	 */
	public Set<RetailTransactionLineItem.Key> getAssociatedRetailTransactionLineItemKeys();

	/**
	 * Allows for obtaining knowledge about whether or not the eligibilities line item contains the related line item key
	 * @param otherLineItemKey The line item key
	 * @return true if this had been added, or None from {@link #addAssociatedRetailTransactionLineItemKeys(Collection)}
	 */
	public boolean containAssociatedRetailTransactionLineItemKey(RetailTransactionLineItem.Key otherLineItemKey);
	
	/**
	 * Adds a collection items to the controller's line item bucket
	 * @param items The items to add to the bucket
	 * @deprecated use {@link #addItemsToBucket(Collection, BucketItemTypeCode)}
	 */
	@Deprecated
	public void addItemsToBucket(Collection<NormalizedItem> items);
	
	/**
	 * Adds a collection items to the controller's line item bucket
	 * @param items The items to add to the bucket
	 * @param itemTypeCode The bucket item type code of the items
	 */
	public void addItemsToBucket(Collection<NormalizedItem> items, BucketItemTypeCode itemTypeCode);
	
	/**
	 * Resets the working item bucket.
	 */
	public void resetWorkingItemBucket();
	
	/**
	 * @return The line item collection associated with this eligibility or None
	 */
	@Deprecated
	public Bucket<NormalizedItem> getOriginalItemBucket();
	
	/**
	 * @return The working line item collection associated with this eligibility or None
	 */
	@Deprecated
	public Bucket<NormalizedItem> getWorkingItemBucket();
	
	/**
	 * Returns whether the trigger is transaction level
	 * @return boolean Whether the trigger is transaction level
	 */
	public boolean isManualTriggerTransactionLevel();

	/**
	 * Set whether the trigger is transaction level
	 * @param isManualTriggerTransactionLevel Whether the trigger is transaction level
	 */
	public void setManualTriggerTransactionLevel(boolean isManualTriggerTransactionLevel);

	/**
	 * Returns whether the eligibility is an adhoc eligibility
	 * @return boolean Whether the trigger is an adhoc eligibilen
	 */
	public boolean isAdhocEligibility();

	/**
	 * Sets whether the eligibility is adhoc eligibility
	 * @param isAdhocEligibility Whether the eligibility is an adhoc eligibility
	 */
	public void setAdhocEligibility(boolean isAdhocEligibility);
	
	/**
	 * This accesses the multi-accessing method on the context.
	 * 
	 * @param bucketKey The {@link BucketKey} string to use for initializing the item bucket from.
	 * @return a new {@link Bucket} of {@link NormalizedItem}'s from the current eligibility or an empty {@link Bucket}
	 */
	public Bucket<NormalizedItem> getItemBucketFor(BucketKey bucketKey);
	
}
