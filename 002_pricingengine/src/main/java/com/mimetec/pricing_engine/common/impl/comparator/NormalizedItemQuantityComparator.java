/*
 * Orders normalized items by actual quantity, descending by default, and a setter can replace the
 * direction. With the default order, null items and then null quantities sort after the present
 * ones.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

public class NormalizedItemQuantityComparator implements Comparator<NormalizedItem>, Serializable {

	private static final long serialVersionUID = -2034086267359579930L;
	
	private ComparatorSortOrder sortOrder = ComparatorSortOrder.DESCENDING;

	@Override
	public int compare(NormalizedItem item1, NormalizedItem item2) {
		
		if(item1 == null) {
			return item2 == null ? 0 : 1;
		} else if (item2 == null) {
			// With DESCENDING this returns -1, so a present item sorts before a null item.
			return sortOrder.getSortOrderModifier();
		}
		
		BigDecimal quantity1 = item1.getActualQuantity();
		BigDecimal quantity2 = item2.getActualQuantity();
		
		if (quantity1 == null) {
			return quantity2 == null ? 0 : 1;
		} else if (quantity2 == null) {
			return sortOrder.getSortOrderModifier();
		}
		
		// BigDecimal compareTo returns -1, 0 or 1. Example with DESCENDING: quantities 3 and 2
		// give -1, so the 3 sorts first.
		return sortOrder.getSortOrderModifier() * quantity1.compareTo(quantity2);
	}

	public ComparatorSortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(ComparatorSortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
