/*
 * Orders normalized items by actual unit price, ascending. Items with no price come first, and
 * items with equal prices are ordered by the inherited sequence comparison.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

public class LineItemActualUnitPriceComparator extends AbstractNormalizedItemComparator implements Comparator<NormalizedItem>, Serializable {

    private static final long serialVersionUID = 2791142244634618644L;

	@Override
	public int compare(NormalizedItem pos1, NormalizedItem pos2) {
		BigDecimal pos1UnitPrice = LineItemUtils.getActualUnitPrice(pos1);
		BigDecimal pos2UnitPrice = LineItemUtils.getActualUnitPrice(pos2);
		int result;
		
		// A null price sorts before any price and returns -1. Two nulls are equal and skip the
		// sequence tie-break.
		if (pos1UnitPrice == null || pos2UnitPrice == null) {
			if (pos1UnitPrice == null && pos2UnitPrice == null) {
				result = 0;
			} else if (pos1UnitPrice == null) {
				result = -1;
			} else {
				result = 1;
			}
		} else {
			// BigDecimal compareTo ignores scale, so 2.0 and 2.00 count as equal and fall through
			// to the sequence comparison.
			result = pos1UnitPrice.compareTo(pos2UnitPrice);
			if(result == 0) {
				return compareSequence(pos1, pos2);
			}
		}
		return result;
	}
}
