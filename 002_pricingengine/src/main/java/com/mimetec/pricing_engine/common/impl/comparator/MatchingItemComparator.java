/*
 * Orders promotion matching items by matching item ID, ascending. A null item sorts before any
 * present item, and a null ID sorts before any set ID; two nulls at either level compare equal.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;

import java.io.Serializable;
import java.util.Comparator;

public class MatchingItemComparator implements Comparator<MatchingItemSO>, Serializable {

	private static final long serialVersionUID = 7560012054758977265L;

	@Override
	public int compare(MatchingItemSO matchingItem1, MatchingItemSO matchingItem2) {
		
		int result;
		
		if (matchingItem1 != null && matchingItem2 != null) {
			
			Long externalPromotionalProductID1 = matchingItem1.getMatchingItemID();
			Long externalPromotionalProductID2 = matchingItem2.getMatchingItemID();
			
			// This branch is reached only when both items exist. An item without an ID sorts ahead
			// of one that has an ID.
			if (externalPromotionalProductID1 == null || externalPromotionalProductID2 == null) {
				
				if (externalPromotionalProductID1 == null && externalPromotionalProductID2 == null) {
					
					result = 0;
				}
				else if (externalPromotionalProductID1 == null) {
					
					result = -1;
				}
				else {
					
					result = 1;
				}
			}
			else {
				
				// The Long comparison gives numeric order, so ID 7 sorts before ID 12.
				result = externalPromotionalProductID1.compareTo(externalPromotionalProductID2);
			}
		}
		else if (matchingItem1 == null && matchingItem2 == null) {
			
			result = 0;
		}
		else if (matchingItem1 == null) {
			
			result = -1;
		}
		else {
			
			result = 1;
		}
		
		return result;
	}
}
