package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.common.impl.comparator.NormalizedItemTriggerCountComparator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

/**
 * Implements initial sorting of the item buckets used for eligibility matching.
 *
 */
@Order(value = 1000)
public class DefaultEligibilityMatchingItemBucketSorter implements EligibilityMatchingItemBucketSorter {

    /**
     * Sorts the current set, considering how many times an item can be triggered by the other sets,
     * and moves it to the front of the trigger bucket list.
     * @param itemBucketToSort Item bucket to sort in place.
     * @param itemBucketsForTriggers All the other buckets which contains items which can, potentially, be triggered.
     */
    @Override
    public void sortItemBucket(Bucket<NormalizedItem> itemBucketToSort,
                               List<Bucket<NormalizedItem>> itemBucketsForTriggers) {
        if (CollectionUtils.isEmpty(itemBucketToSort) || CollectionUtils.isEmpty(itemBucketsForTriggers)) {
            return;
        }
        if (itemBucketsForTriggers.size() > 1) {
            itemBucketsForTriggers.remove(itemBucketToSort);
            sortItemsConsideringFurtherTriggerBuckets(itemBucketToSort, itemBucketsForTriggers);
            itemBucketsForTriggers.add(0, itemBucketToSort);
        } else {
            itemBucketsForTriggers.get(0).sort();
        }
    }

    /**
     * Sort the current trigger-set, considering how many items can be triggered.
     *
     * Basically, items and their affinity for being included in triggers is determined by looking at the other potential eligibility sets.
     *
     * @param itemBucketToSort A subset and the current item bucket to sort in place.
     * @param itemBucketsForTriggers Other subsets of items for triggers to steer the entire sorting.
     */
    private void sortItemsConsideringFurtherTriggerBuckets(Bucket<NormalizedItem> itemBucketToSort,
                                                           List<Bucket<NormalizedItem>> itemBucketsForTriggers) {
        Map<NormalizedItem, Integer> triggeredEntityCountMappedByItem =
            computeTriggeredEntityCountMap(itemBucketsForTriggers);

        if (isBucketToSortIntersectWithOtherTriggerSets(itemBucketToSort, triggeredEntityCountMappedByItem.keySet())) {
            final NormalizedItemTriggerCountComparator normalizedItemTriggerCountComparator =
                new NormalizedItemTriggerCountComparator(triggeredEntityCountMappedByItem,
                    itemBucketToSort.comparator());
            itemBucketToSort.applyComparator(normalizedItemTriggerCountComparator);
        } else {
            itemBucketToSort.sort();
        }
    }

    /**
     * Checks if a specific item buckets intersects with some given set of pre-determined triggered entities.
     *
     * @param itemBucketToBeSorted Item bucket to search.
     * @param otherTriggeredItemsSet The intersect set.
     * @return True if any of the items in itemBucketToBeSorted is also contained in otherTriggeredItemsSet; false, otherwise.
     */
    private boolean isBucketToSortIntersectWithOtherTriggerSets(Bucket<NormalizedItem> itemBucketToBeSorted,
                                                                Set<NormalizedItem> otherTriggeredItemsSet) {
        for (NormalizedItem item : itemBucketToBeSorted) {
            if (otherTriggeredItemsSet.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the number of times each item can appear in a trigger eligibility set.
     *
     * @param itemBucketsForTriggers Other trigger item sets.
     * @return The triggered entity count map, i.e. number of times each item can appear in a potential eligibility.
     */
    private Map<NormalizedItem, Integer> computeTriggeredEntityCountMap(List<Bucket<NormalizedItem>> itemBucketsForTriggers) {
        Map<NormalizedItem, Integer> triggeredEntityCountMappedByItem = new HashMap<>();
        for (Bucket<NormalizedItem> itemBucketForTrigger : itemBucketsForTriggers) {
            for (NormalizedItem normalizedItem : itemBucketForTrigger) {
                triggeredEntityCountMappedByItem.compute(normalizedItem, (k, v) -> {
                    if (v == null) {
                        return 1;
                    } else {
                        return v + 1;
                    }
                });
            }
        }
        return triggeredEntityCountMappedByItem;
    }

    @Override
    public boolean supports(PartialResultBase<?> delimiter) {
        return delimiter != null;
    }
}
