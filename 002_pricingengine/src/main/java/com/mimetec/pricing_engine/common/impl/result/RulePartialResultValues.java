/*
 * Holds the intermediate state that one rule condition builds up: a count of failed interval
 * applications, the trigger quantity those failed intervals used per line item key, the manual
 * promotion triggers used, and aggregated item buckets per matching item. Callers change this
 * state through the increment method and through the live collections the getters return.
 * cloneResult gives each copy its own maps and set, so later edits to one instance's collections
 * do not show in the other.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.result.CustomPartialResultValues;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <b> Result Element </b> - Intermediate results (or "partial results") of a condition.
 */
public class RulePartialResultValues implements CustomPartialResultValues {

    private int failedIntervalApplicationCount = 0;

    private Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForFailedIntervals = new HashMap<SaleReturnLineItem.Key, BigDecimal>();

    private Set<ManualPromotionTrigger> usedManualPromotionTriggers = new HashSet<ManualPromotionTrigger>();

    private Map<MatchingItemSO, Bucket<NormalizedItem>> aggregatedMatchingItemBucketsByMatchingItems = new HashMap<MatchingItemSO, Bucket<NormalizedItem>>();

    /**
     * Copies both maps into new HashMaps, so the clone owns its maps; the keys, BigDecimal
     * quantities and Bucket values are the same objects. The trigger set is not a parameter and
     * starts empty.
     */
    private RulePartialResultValues(int failedIntervalApplicationCount,
                                    Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForFailedIntervals,
                                    Map<MatchingItemSO, Bucket<NormalizedItem>> aggregatedMatchingItemBucketsByMatchingItems) {
        super();
        this.failedIntervalApplicationCount = failedIntervalApplicationCount;
        this.usedTriggerQuantityForFailedIntervals = new HashMap<SaleReturnLineItem.Key, BigDecimal>(
                usedTriggerQuantityForFailedIntervals);
        this.aggregatedMatchingItemBucketsByMatchingItems = new HashMap<MatchingItemSO, Bucket<NormalizedItem>>(
                aggregatedMatchingItemBucketsByMatchingItems);
    }

    public RulePartialResultValues() {
        super();
    }

    @Override
    public RulePartialResultValues cloneResult() {
        RulePartialResultValues clone = new RulePartialResultValues(failedIntervalApplicationCount,
                usedTriggerQuantityForFailedIntervals, aggregatedMatchingItemBucketsByMatchingItems);
        // The constructor leaves the trigger set empty, so it is filled here from this instance's
        // set.
        clone.usedManualPromotionTriggers.addAll(usedManualPromotionTriggers);
        return clone;
    }

    public int getFailedIntervalApplicationCount() {
        return failedIntervalApplicationCount;
    }

    public void incrementFailedIntervalApplicationCount() {
        ++failedIntervalApplicationCount;
    }

    /**
     * Returns the live map, not a copy; entries written here change this instance only, not clones
     * made earlier.
     */
    public Map<SaleReturnLineItem.Key, BigDecimal> getUsedTriggerQuantityForFailedIntervals() {
        return usedTriggerQuantityForFailedIntervals;
    }

    /**
     * Live set; adding a trigger records it in this instance.
     */
    public Set<ManualPromotionTrigger> getUsedManualPromotionTriggers() {
        return usedManualPromotionTriggers;
    }

    public Map<MatchingItemSO, Bucket<NormalizedItem>> getAggregatedMatchingItemBucketsByMatchingItems() {
        return aggregatedMatchingItemBucketsByMatchingItems;
    }

}
