/*
 * Sort direction, expressed as a sign that comparators multiply into a raw comparison result:
 * ASCENDING keeps that result and DESCENDING flips it.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

public enum ComparatorSortOrder {
	
	ASCENDING(1),	
	DESCENDING(-1);
	
	private final int sortOrderModifier;

	private ComparatorSortOrder(int sortOrderModifier) {
		this.sortOrderModifier = sortOrderModifier;
	}

	public int getSortOrderModifier() {
		return sortOrderModifier;
	}
	
}
