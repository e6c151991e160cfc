/*
 * Holds normalized items ordered by a quantity comparator and keeps two running totals, the summed
 * actual quantity and the summed extended amount. The totals follow the item set through the add
 * and subtract hooks, can be merged from another bucket, or can be rebuilt from the set by
 * recalculate. The three-argument constructor takes both totals as given, without checking them
 * against the list. The used-trigger getters always return NumberUtils.ZERO, and lookup by
 * line-item key scans the set.
 */
package com.mimetec.pricing_engine.common.impl.bucket;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class NormalizedItemBucket extends AbstractBucket<NormalizedItem>   {
	
	private static PricingEngineObjectFactory pricingEngineObjectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();


	private BigDecimal sumQuantity;
	private BigDecimal sumAmount;

	public NormalizedItemBucket() {
		this(20);
	}
	
	public NormalizedItemBucket(int initialSize) {
		super(pricingEngineObjectFactory.createNormalizedItemQuantityComparator(), initialSize);
		sumQuantity = BigDecimal.ZERO;
		sumAmount = BigDecimal.ZERO;
	}

	/**
	 * The sums are stored as passed. A caller who gives totals that do not match inputList should
	 * call recalculate before reading them.
	 */
	public NormalizedItemBucket(List<NormalizedItem> inputList, BigDecimal sumQuantity, BigDecimal sumAmount) {
		super(pricingEngineObjectFactory.createNormalizedItemQuantityComparator(), inputList);
		this.sumAmount = sumAmount;
		this.sumQuantity = sumQuantity;
	}

	public BigDecimal getTriggerQuantity() {
		return sumQuantity;
	}

	public BigDecimal getTriggerAmount() {
		return sumAmount;
	}
	
	/**
	 * Adds each item's extended amount, starting from zero, so an empty bucket yields zero.
	 */
	private BigDecimal calculateAmount() {
		BigDecimal amount = BigDecimal.ZERO;
		for (NormalizedItem item : getBucketSet()) {
			amount = amount.add(item.getExtendedAmount());
		}
		return amount;
	}

	
	private BigDecimal calculateQuantity() {
		BigDecimal quantity = BigDecimal.ZERO;
		for (NormalizedItem item : getBucketSet()) {
			quantity = quantity.add(item.getActualQuantity());
		}
		return quantity;
	}

	@Override
	public void clear() {
		super.clear();
		sumAmount = BigDecimal.ZERO;
		sumQuantity = BigDecimal.ZERO;
	}

	@Override
	public Bucket<NormalizedItem> applyFilter(BucketFilter<NormalizedItem> filter) {
		// The bucket is created with the factory's default comparator. This bucket's comparator is
		// copied over only when more than one item is accepted; for example, if 1 of 5 items
		// passes, the result keeps the default comparator.
		Bucket<NormalizedItem> filteredBucket = pricingEngineObjectFactory.createNormalizedItemBucket(size());
		for (NormalizedItem item: getBucketSet()) {
			if (filter.accept(item)) {
				filteredBucket.offer(item, false);
			}
		}
		if (CollectionUtils.isNotEmpty(filteredBucket) && filteredBucket.size() > 1)	{
			filteredBucket.setComparator(comparator());
		}
		return filteredBucket;
	}
	
	@Override
	public Bucket<NormalizedItem> applyFilters(final List<BucketFilter<NormalizedItem>> filters) {
		Bucket<NormalizedItem> filteredBucket;
		// A null or empty list returns this instance itself. Null filters in the list are ignored,
		// and the first rejection ends the checks for that item.
		if (filters != null && !filters.isEmpty()) {
			filteredBucket = pricingEngineObjectFactory.createNormalizedItemBucket(size());
			for (NormalizedItem normalizedItem : getBucketSet()) {
				boolean accepted = true;
				for (BucketFilter<NormalizedItem> filter :filters) {
					if (filter != null && !filter.accept(normalizedItem)) {
						accepted = false;
						break;
					}
				}
				if (accepted) {
					filteredBucket.offer(normalizedItem, false);
				}
			}
			if (CollectionUtils.isNotEmpty(filteredBucket) && filteredBucket.size() > 1)	{
				filteredBucket.applyComparator(comparator());
			}
		}
		else {
			filteredBucket = this;
		}
		return filteredBucket;
	}
	
	@Override
	public void recalculate() {
		// Both totals are recomputed from scratch, which discards any drift from the incremental
		// updates.
		sumAmount = calculateAmount();
		sumQuantity = calculateQuantity();
	}
	
	@Override
	public List<NormalizedItem> asList() {
		return new ArrayList<NormalizedItem>(getBucketSet());
	}

	@Override
	public void addItemValues(NormalizedItem item) {
		// A null item is ignored. For example, an item with quantity 3 and amount 9.00 moves
		// totals of 2 and 4.00 to 5 and 13.00.
		if (item != null) {
			sumQuantity = sumQuantity.add(item.getActualQuantity());
			sumAmount = sumAmount.add(item.getExtendedAmount());
		}
	}

	@Override
	public void subtractItemValues(NormalizedItem item) {
		if (item != null) {
			sumQuantity = sumQuantity.subtract(item.getActualQuantity());
			sumAmount = sumAmount.subtract(item.getExtendedAmount());
		}
	}
	
	@Override
	public String toString() {
		return "Bucket [sumQuantity=" + sumQuantity + ", sumAmount=" + sumAmount + ", itemSet=" + getBucketSet() + "]";
	}

	@Override
	protected void addBucketValues(final Bucket<NormalizedItem> otherBucket) {
		// The other bucket must be a NormalizedItemBucket or the cast fails. Only its totals are
		// merged here.
		sumQuantity = sumQuantity.add(((NormalizedItemBucket) otherBucket).getTriggerQuantity());
		sumAmount = sumAmount.add(((NormalizedItemBucket) otherBucket).getTriggerAmount());
	}

	@Override
	public NormalizedItem getItemByLineItemKey(SaleReturnLineItem.Key lineItemKey) {
		// The first item whose key equals the given key is returned. The method returns null when
		// nothing matches or the bucket is empty.
		for (NormalizedItem item : getBucketSet()) {
			if (((Object) item.getKey()).equals(lineItemKey)) {
				return item;
			}
		}
		return null;
	}

	public BigDecimal getUsedTriggerAmt() {
		return NumberUtils.ZERO;
	}

	public BigDecimal getUsedTriggerQut() {
		return NumberUtils.ZERO;
	}

}
