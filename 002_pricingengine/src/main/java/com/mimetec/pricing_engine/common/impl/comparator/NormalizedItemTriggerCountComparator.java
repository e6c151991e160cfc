/*
 * Orders normalized items by how many triggered entities the supplied map records for each, fewest
 * first, and then by an optional secondary comparator. Null items, items missing from the map and
 * a null map all count as zero.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Comparator;
import java.util.Map;

/**
 * The annotation silences the static-analysis warning that this comparator does not implement
 * Serializable.
 */
@SuppressFBWarnings(value = "SE_COMPARATOR_SHOULD_BE_SERIALIZABLE")
public class NormalizedItemTriggerCountComparator implements Comparator<NormalizedItem> {

	/**
	 * Lookups rely on the equals and hashCode of NormalizedItem.
	 */
	private final Map<NormalizedItem, Integer> triggeredEntityCountMappedByItem;
	private final Comparator<NormalizedItem> secondaryComparator;

	public NormalizedItemTriggerCountComparator(Map<NormalizedItem, Integer> triggeredEntityCountMappedByItem,
	        Comparator<NormalizedItem> secondaryComparator) {
		this.triggeredEntityCountMappedByItem = triggeredEntityCountMappedByItem;
		this.secondaryComparator = secondaryComparator;
	}
	
	@Override
	public int compare(NormalizedItem item1, NormalizedItem item2) {
		
		Integer item1TriggeredEntityCount = 0;
		
		if(item1 != null && triggeredEntityCountMappedByItem != null) {
			item1TriggeredEntityCount = triggeredEntityCountMappedByItem.get(item1);
		}
		
		// get returns null for an item that is not in the map, so its count falls back to zero.
		if(item1TriggeredEntityCount == null) {
			item1TriggeredEntityCount = 0;
		}
		
		Integer item2TriggeredEntityCount = 0;
		
		if(item2 != null && triggeredEntityCountMappedByItem != null) {
			item2TriggeredEntityCount = triggeredEntityCountMappedByItem.get(item2);
		}
		
		if(item2TriggeredEntityCount == null) {
			item2TriggeredEntityCount = 0;
		}
		
		int comparisonResult = item1TriggeredEntityCount.compareTo(item2TriggeredEntityCount);
		
		// Without a secondary comparator, equal counts stay equal. For example, an explicit count
		// of 0 and a missing entry both compare as 0.
		if(comparisonResult == 0 && secondaryComparator != null) {
			comparisonResult = secondaryComparator.compare(item1, item2);
		}
		return comparisonResult;
	}
}
