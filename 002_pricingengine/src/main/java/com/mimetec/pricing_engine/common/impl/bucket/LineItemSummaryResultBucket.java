/*
 * Collects line-item summary results in descending sequence-number order and keeps four running
 * trigger totals (actual and used, each as quantity and amount), plus a map from line-item key to
 * result for direct lookup. The totals and the map change together through the addItemValues,
 * subtractItemValues and addBucketValues hooks. recalculate rebuilds the totals from the item set,
 * and retainAll rebuilds the map. Filtering builds a new bucket through the shared factory and
 * fills it with the accepted items, leaving this bucket unchanged.
 */
package com.mimetec.pricing_engine.common.impl.bucket;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.impl.comparator.ComparatorSortOrder;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class LineItemSummaryResultBucket extends AbstractBucket<LineItemSummaryResult>   {
	
	private static PricingEngineObjectFactory pricingEngineObjectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();


	private BigDecimal sumActualTriggerQut;
	private BigDecimal sumActualTriggerAmt;
	private BigDecimal sumUsedTriggerQut;
	private BigDecimal sumUsedTriggerAmt;
	
	/**
	 * Index of the items by line-item key, so that getItemByLineItemKey avoids a scan. Because it
	 * is keyed by line item, a second result for the same key replaces the first entry.
	 */
	private Map<SaleReturnLineItem.Key, LineItemSummaryResult> resultMap;

	public LineItemSummaryResultBucket() {
		this(20);
	}

	public LineItemSummaryResultBucket(int initialSize) {
		super(pricingEngineObjectFactory.createLineItemSummariesSequenceNumberComparator(ComparatorSortOrder.DESCENDING), initialSize);
		resultMap = new HashMap<SaleReturnLineItem.Key, LineItemSummaryResult>();
		// The totals must start non-null, because every update calls BigDecimal.add on them.
		clearCounters();
	}
	
	@Override
	public LineItemSummaryResult getItemByLineItemKey(final SaleReturnLineItem.Key lineItemKey) {
		// Returns null when no item with that key is in the map.
		return resultMap.get(lineItemKey);
	}

	@Override
	public void clear() {
		super.clear();
		clearCounters();
		resultMap.clear();
	}
	
	/**
	 * Resets all four totals together so that they never mix values from before and after a clear.
	 */
	private void clearCounters() {
		sumActualTriggerQut = NumberUtils.ZERO;
		sumActualTriggerAmt = NumberUtils.ZERO;
		sumUsedTriggerQut = NumberUtils.ZERO;
		sumUsedTriggerAmt = NumberUtils.ZERO;
	}

	@Override
	public Bucket<LineItemSummaryResult> applyFilter(final BucketFilter<LineItemSummaryResult> filter) {
		// The new bucket is sized to this bucket's count, which is the most it can hold, and it is
		// given this bucket's comparator before any item is offered.
		Bucket<LineItemSummaryResult> filteredBucket = pricingEngineObjectFactory.createLineItemSummaryResultBucket(size());
		filteredBucket.setComparator(comparator());
		for (LineItemSummaryResult summaryResult: getBucketSet()) {
			if (filter.accept(summaryResult)) {
				filteredBucket.offer(summaryResult, false);
			}
		}
		return filteredBucket;
	}
	
	@Override
	public Bucket<LineItemSummaryResult> applyFilters(final List<BucketFilter<LineItemSummaryResult>> filters) {
		Bucket<LineItemSummaryResult> filteredBucket;
		// A null or empty filter list returns this same instance, not a copy, so later changes
		// through the result also change this bucket.
		if (filters != null && !filters.isEmpty()) {
			filteredBucket = pricingEngineObjectFactory.createLineItemSummaryResultBucket(size());
			for (LineItemSummaryResult summaryResult: getBucketSet()) {
				boolean accepted = true;
				for (BucketFilter<LineItemSummaryResult> filter :filters) {
					// Null entries in the list are skipped, so a list holding only null accepts
					// every item. The loop stops at the first rejecting filter, so later filters
					// never see that item.
					if (filter != null && !filter.accept(summaryResult)) {
						accepted = false;
						break;
					}
				}
				if (accepted) {
					filteredBucket.offer(summaryResult, false);
				}
			}
			// Sorting is applied only when two or more items were accepted, since a single item
			// needs no ordering.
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
	public List<LineItemSummaryResult> asList() {
		return new ArrayList<LineItemSummaryResult>(getBucketSet());
	}
	
	@Override
	public void recalculate() {
		sumActualTriggerQut = calculateSumActualTriggerQuantity();
		sumActualTriggerAmt = calculateSumActualTriggerAmount();
		sumUsedTriggerQut = calculateSumUsedTriggerQuantity();
		sumUsedTriggerAmt = calculateSumUsedTriggerAmount();
	}

	@Override
	public void addItemValues(LineItemSummaryResult item) {
		// Zero values are not added, so the total is unchanged for them. For example, an actual
		// trigger quantity of 2 added to a total of 3 gives 5.
		if (!NumberUtils.isZero(item.getConditionValues().getActualTriggerQuantity())) {
			sumActualTriggerQut = sumActualTriggerQut.add(item.getConditionValues().getActualTriggerQuantity());
		}
		if (!NumberUtils.isZero(item.getConditionValues().getActualTriggerAmount())) {
			sumActualTriggerAmt = sumActualTriggerAmt.add(item.getConditionValues().getActualTriggerAmount());
		}
		if (!NumberUtils.isZero(item.getConditionValues().getUsedTriggerQuantity())) {
			sumUsedTriggerQut = sumUsedTriggerQut.add(item.getConditionValues().getUsedTriggerQuantity());
		}
		if (!NumberUtils.isZero(item.getConditionValues().getUsedTriggerAmount())) {
			sumUsedTriggerAmt = sumUsedTriggerAmt.add(item.getConditionValues().getUsedTriggerAmount());
		}
		resultMap.put(item.getLineItem().getKey(), item);

	}

	@Override
	public void subtractItemValues(LineItemSummaryResult item) {
		// Unlike the add hook, this subtracts without a zero check. Subtracting zero leaves the
		// total as it was.
		sumActualTriggerQut = sumActualTriggerQut.subtract(item.getConditionValues().getActualTriggerQuantity());
		sumActualTriggerAmt = sumActualTriggerAmt.subtract(item.getConditionValues().getActualTriggerAmount());
		sumUsedTriggerQut = sumUsedTriggerQut.subtract(item.getConditionValues().getUsedTriggerQuantity());
		sumUsedTriggerAmt = sumUsedTriggerAmt.subtract(item.getConditionValues().getUsedTriggerAmount());
		resultMap.remove(item.getLineItem().getKey());
	}
	
	@Override
	public boolean retainAll(Collection<?> c) {
		// If the set changed, the map is rebuilt from the surviving items so that key lookups
		// match the set. The totals are not adjusted here; recalculate refreshes them.
		boolean changed = super.retainAll(c);
		if (changed) {
			resultMap.clear();
			for (LineItemSummaryResult item : getBucketSet()) {
				resultMap.put(item.getLineItem().getKey(), item);
			}
		}
		return changed;
	}
	
	/**
	 * Sums over the current set starting from zero, so an empty bucket yields zero. The three
	 * methods below work the same way on their own field.
	 */
	private BigDecimal calculateSumActualTriggerQuantity() {
		BigDecimal actualTriggerQuantity = BigDecimal.ZERO;
		for (LineItemSummaryResult item : getBucketSet()) {
			actualTriggerQuantity = actualTriggerQuantity.add(item.getConditionValues().getActualTriggerQuantity());
		}
		return actualTriggerQuantity;
	}
	
	private BigDecimal calculateSumActualTriggerAmount() {
		BigDecimal actualTriggerAmount = BigDecimal.ZERO;
		for (LineItemSummaryResult item : getBucketSet()) {
			actualTriggerAmount = actualTriggerAmount.add(item.getConditionValues().getActualTriggerAmount());
		}
		return actualTriggerAmount;
	}

	private BigDecimal calculateSumUsedTriggerQuantity() {
		BigDecimal usedTriggerQuantity = BigDecimal.ZERO;
		for (LineItemSummaryResult item : getBucketSet()) {
			usedTriggerQuantity = usedTriggerQuantity.add(item.getConditionValues().getUsedTriggerQuantity());
		}
		return usedTriggerQuantity;
	}
	
	private BigDecimal calculateSumUsedTriggerAmount() {
		BigDecimal usedTriggerAmount = BigDecimal.ZERO;
		for (LineItemSummaryResult item : getBucketSet()) {
			usedTriggerAmount = usedTriggerAmount.add(item.getConditionValues().getUsedTriggerAmount());
		}
		return usedTriggerAmount;
	}

	/**
	 * Returns the running actual-trigger quantity, which is only as current as the last hook call
	 * or recalculate.
	 */
	public BigDecimal getTriggerQuantity() {
		return sumActualTriggerQut;
	}

	public BigDecimal getTriggerAmount() {
		return sumActualTriggerAmt;
	}

	public BigDecimal getUsedTriggerQut() {
		return sumUsedTriggerQut;
	}

	public BigDecimal getUsedTriggerAmt() {
		return sumUsedTriggerAmt;
	}

	@Override
	protected void addBucketValues(final Bucket<LineItemSummaryResult> otherBucket) {
		// The other bucket must be a LineItemSummaryResultBucket, or the cast throws
		// ClassCastException. Its totals are added to these, and its map entries overwrite any
		// entries here with equal keys.
		LineItemSummaryResultBucket lineItemBucket = (LineItemSummaryResultBucket) otherBucket;
		sumActualTriggerQut = sumActualTriggerQut.add(lineItemBucket.sumActualTriggerQut);
		sumActualTriggerAmt = sumActualTriggerAmt.add(lineItemBucket.sumActualTriggerAmt);
		sumUsedTriggerQut = sumUsedTriggerQut.add(lineItemBucket.sumUsedTriggerQut);
		sumUsedTriggerAmt = sumUsedTriggerAmt.add(lineItemBucket.sumUsedTriggerAmt);
		for (LineItemSummaryResult item : lineItemBucket.resultMap.values()) {
			resultMap.put(item.getLineItem().getKey(), item);
		}
	}
}
