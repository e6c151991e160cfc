/*
 * Holds the runtime state of one promotion condition eligibility while it is evaluated: an overall
 * status, a status per activation type, child counts, a coupon counter, the line item keys tied to
 * it, and four item buckets. The buckets are keyed by ORIGINAL or WORKING and by SALES or RETURNS.
 * Items are added to an ORIGINAL bucket, and the matching WORKING bucket is then rebuilt as a copy
 * of it, so the WORKING side restarts from the ORIGINAL contents after each add. The combined
 * getters merge the SALES and RETURNS buckets of one side into a new bucket on every call.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wraps an eligibility status and a pointer to the original eligibility object.
 *
 */
public class EligibilityWrapperImpl<T extends PromotionConditionEligibilitySO>
		implements EligibilityWrapper<T> {

	/**
	 * Kept as a set, so adding the same key twice stores it only once.
	 */
	private Set<RetailTransactionLineItem.Key> associatedRetailTransactionLineItemKey = new HashSet<RetailTransactionLineItem.Key>();
	private boolean manualTriggerTransactionLevel = false;

	private final T eligibility;

	/**
	 * Overall status, held apart from the per-activation-type entries in statusMap; both start as
	 * INACTIVE.
	 */
	private EligibilityStatus status = EligibilityStatus.INACTIVE;
	private Map<EligibilityActivationType, EligibilityStatus> statusMap = new HashMap<EligibilityActivationType, EligibilityStatus>();

	/**
	 * Starts at 0 and changes only through the setter or addCurrentCouponAppliedCount.
	 */
	private int currentCouponCount;
	private boolean isAdhocEligibility = false;

	/**
	 * Holds exactly the four buckets created in the constructor; no method adds or removes
	 * entries.
	 */
	private final Map<BucketKey,NormalizedItemBucket> itemBucketMap;

	/**
	 * Number of child eligibilities
	 */
	private int childCount;

	/**
	 * Number of child eligibilities which evaluate to ACTIVE
	 */
	private int activeChildCount;

	/**
	 * Combination code of this eligibility if it is an {@link CombinationPromotionConditionEligibilitySO}.
	 */
	private CombinationCode combinationCode;

	public EligibilityWrapperImpl(final T eligibility) {
		this.eligibility = eligibility;
		// combinationCode is set only for combination eligibilities; for any other eligibility it
		// stays null.
		if (eligibility instanceof CombinationPromotionConditionEligibilitySO) {
			this.combinationCode = ((CombinationPromotionConditionEligibilitySO)eligibility).getCombinationCode();
		}
		// Seeds each of the three activation types with INACTIVE, so readers of getStatusMap find
		// an entry for SALES, RETURNS and SALES_MINUS_RETURNS before any evaluation runs.
		statusMap.put(EligibilityActivationType.SALES, EligibilityStatus.INACTIVE);
		statusMap.put(EligibilityActivationType.RETURNS, EligibilityStatus.INACTIVE);
		statusMap.put(EligibilityActivationType.SALES_MINUS_RETURNS, EligibilityStatus.INACTIVE);
		itemBucketMap = new HashMap<BucketKey, NormalizedItemBucket>();
		// Creates one empty bucket per classifier and item type pair; getItemBucketFor,
		// resetWorkingItemBucket and getNormalizedItems depend on all four being present.
		itemBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.ORIGINAL,BucketItemTypeCodeEnum.SALES), new NormalizedItemBucket());
		itemBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.ORIGINAL,BucketItemTypeCodeEnum.RETURNS), new NormalizedItemBucket());
		itemBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.WORKING,BucketItemTypeCodeEnum.SALES), new NormalizedItemBucket());
		itemBucketMap.put(new BucketKeyImpl(BucketClassifierEnum.WORKING,BucketItemTypeCodeEnum.RETURNS), new NormalizedItemBucket());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T getEligibility() {
		return this.eligibility;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EligibilityStatus getStatus() {
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setStatus(
		final EligibilityStatus status) {
		this.status = status;
	}

	/** Sets the number of child eligibilities */
	public void setChildCount(final int count) {
		this.childCount = count;
	}

	/** Gets the number of child eligibilities */
	public int getChildCount() {
		return this.childCount;
	}

	/** Sets the number of child eligibilities which evaluate to {@link EligibilityStatus#ACTIVE} */
	@Override
	public void setActiveChildCount(final int count) {
		this.activeChildCount = count;
	}

	/** Gets the number of child eligibilities which evaluate to {@link EligibilityStatus#ACTIVE} */
	@Override
	public int getActiveChildCount() {
		return this.activeChildCount;
	}

	/**
	 * Gets the combination code for this eligibility
	 *
	 * @return The combination code for this eligibility.
	 */
	public CombinationCode getCombinationCode() {
		return this.combinationCode;
	}

	
	public int getCurrentCouponCount() {
		return currentCouponCount;
	}

	public void setCurrentCouponCount(int currentCouponCount) {
		this.currentCouponCount = currentCouponCount;
	}

	public void addCurrentCouponAppliedCount(int currentCouponCount) {
		// Adds to the count rather than replacing it: a count of 2 plus 3 gives 5, and int
		// arithmetic wraps on overflow.
		this.currentCouponCount += currentCouponCount;
	}

	public void addAssociatedRetailTransactionLineItemKey(
			final RetailTransactionLineItem.Key retailTransactionLineItem) {
		this.associatedRetailTransactionLineItemKey.add(retailTransactionLineItem);
	}

	public void addAssociatedRetailTransactionLineItemKeys(
			final Collection<RetailTransactionLineItem.Key> retailTransactionLineItems) {
		this.associatedRetailTransactionLineItemKey
				.addAll(retailTransactionLineItems);
	}

	@Override
	public Set<RetailTransactionLineItem.Key> getAssociatedRetailTransactionLineItemKeys() {
		// Returns the internal set itself, so a caller that adds or removes keys changes this
		// wrapper's state.
		return associatedRetailTransactionLineItemKey;
	}

	@Override
	public boolean containAssociatedRetailTransactionLineItemKey(
			final RetailTransactionLineItem.Key retailTransactionLineItem) {
		return this.associatedRetailTransactionLineItemKey
				.contains(retailTransactionLineItem);
	}

	
	
	public void addItemsToBucket(Collection<NormalizedItem> otherBucket) {
		NormalizedItemBucket originalSalesItemBucket = getItemBucketFor(new BucketKeyImpl(
				BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.SALES));
		// After the add, both WORKING buckets are rebuilt from their ORIGINAL counterparts, so
		// earlier changes to the WORKING RETURNS bucket are discarded as well, not only those to
		// the SALES one.
		originalSalesItemBucket.addAll(otherBucket);
		// in the original bucket always SALES items are contained, regardless
		// of the item's original trlitc
		// working bucket may then also contain return entries
		resetWorkingItemBucket();
	}

	@Override
	public void addItemsToBucket(Collection<NormalizedItem> otherBucket,
			BucketItemTypeCode bucketItemTypeCode) {
		NormalizedItemBucket originalSalesItemBucket = getItemBucketFor(new BucketKeyImpl(
				BucketClassifierEnum.ORIGINAL, bucketItemTypeCode));
		originalSalesItemBucket.addAll(otherBucket);
		// Only the WORKING bucket of the same type is rebuilt; the WORKING bucket of the other
		// type keeps its current contents.
		resetWorkingItemBucket(bucketItemTypeCode);
	}

	public void resetWorkingItemBucket(){
		resetWorkingItemBucket(BucketItemTypeCodeEnum.SALES);
		resetWorkingItemBucket(BucketItemTypeCodeEnum.RETURNS);
	}

	@Override
	public NormalizedItemBucket getOriginalItemBucket(){
		// Returns a newly built combined bucket rather than a stored one; see getNormalizedItems.
		return getNormalizedItems(BucketClassifierEnum.ORIGINAL);
	}

	@Override
	public NormalizedItemBucket getWorkingItemBucket(){
		return getNormalizedItems(BucketClassifierEnum.WORKING);
	}

	@Override
	public boolean isManualTriggerTransactionLevel() {
		return manualTriggerTransactionLevel;
	}

	public void setManualTriggerTransactionLevel(
			final boolean manualTriggerTransactionLevel) {
		this.manualTriggerTransactionLevel = manualTriggerTransactionLevel;
	}

	public boolean isAdhocEligibility() {
		return isAdhocEligibility;
	}

	public void setAdhocEligibility(boolean isAdhocEligibility) {
		this.isAdhocEligibility = isAdhocEligibility;
	}

	@Override
	public Map<EligibilityActivationType, EligibilityStatus> getStatusMap() {
		// Returns the live map, so a put by the caller replaces the status stored here.
		return statusMap;
	}

	@Override
	public NormalizedItemBucket getItemBucketFor(BucketKey bucketKey) {
		// Returns null for a key that matches none of the four entries; the lookup relies on the
		// key's equals and hashCode.
		return this.itemBucketMap.get(bucketKey);
	}

	@Override
	public String toString() {
		return "EligibilityWrapper [status=" + status + ", " + statusMap + ", associatedRetailTransactionLineItemKey=" + associatedRetailTransactionLineItemKey + ", eligibility="
				+ eligibility + ", childCount=" + childCount + ", activeChildCount=" + activeChildCount + "]";
	}

	protected void resetWorkingItemBucket(BucketItemTypeCode bucketItemTypeCode) {
		NormalizedItemBucket workingBucket = getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.WORKING,bucketItemTypeCode));
		// Clearing first makes the WORKING bucket an exact copy of the ORIGINAL one instead of an
		// accumulation. If the type code matches no stored bucket, the lookup returns null and
		// clear() throws NullPointerException.
		workingBucket.clear();
		workingBucket.addAll(getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.ORIGINAL,bucketItemTypeCode)));
	}


	protected NormalizedItemBucket getNormalizedItems(BucketClassifierEnum bucketClassifier) {
		// A fresh bucket object is built on each call, so two calls return different instances;
		// the SALES contents are added before the RETURNS contents.
		NormalizedItemBucket workingItemBucket = new NormalizedItemBucket();
		workingItemBucket.addBucket(getItemBucketFor(new BucketKeyImpl(bucketClassifier, BucketItemTypeCodeEnum.SALES)));
		workingItemBucket.addBucket(getItemBucketFor(new BucketKeyImpl(bucketClassifier, BucketItemTypeCodeEnum.RETURNS)));
		return workingItemBucket;
	}

}
