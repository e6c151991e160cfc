/*
 * Orders normalized items by the line item sequence number read from each item's key, breaking
 * ties with the sequence number of the normalized item key. Missing keys or sequence numbers sort
 * first at both levels, and only the line item comparison is scaled by the configurable sort
 * order, so subclasses can flip that direction while the tie-break stays ascending.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;

public abstract class AbstractNormalizedItemComparator {
	
	/**
	 * Defaults to DESCENDING; subclasses or callers can replace it through the setter.
	 */
	private ComparatorSortOrder lineItemSequenceNumberSortOrder = ComparatorSortOrder.DESCENDING;

	public AbstractNormalizedItemComparator() {
		super();
	}

	protected int compareSequence(NormalizedItem pos1, NormalizedItem pos2) {
		
		Short pos1SeqNumber = pos1.getKey() != null ? pos1.getKey().getRetailTransactionLineItemSequenceNumber() : null;
		Short pos2SeqNumber = pos2.getKey() != null ? pos2.getKey().getRetailTransactionLineItemSequenceNumber() : null;
		
		if (pos1SeqNumber == null && pos2SeqNumber == null) {
			return 0;
		} else if (pos1SeqNumber == null) {
			return -1;
		} else if (pos2SeqNumber == null) {
			return 1;
		}
		
		// A non-null result means both line numbers were equal and both normalized keys existed,
		// so the tie-break decides.
		Integer result = compareNormalizedItems(pos1, pos2, pos1SeqNumber, pos2SeqNumber);
		
		if (result != null) {
			return result;
		}
		
		return Short.compare(pos1SeqNumber, pos2SeqNumber) * getLineItemSequenceNumberSortOrder().getSortOrderModifier();
	}

	private Integer compareNormalizedItems(NormalizedItem pos1, NormalizedItem pos2, Short pos1SeqNumber,
			Short pos2SeqNumber) {
		if (pos1SeqNumber.equals(pos2SeqNumber) && pos1.getNormalizedItemKey() != null && pos2.getNormalizedItemKey() != null) {
			
			Integer sequence1 = pos1.getNormalizedItemKey().getSequenceNumber();
			Integer sequence2 = pos2.getNormalizedItemKey().getSequenceNumber();
			
			if (sequence1 == null && sequence2 == null) {
				return 0;
			} else if (sequence1 == null) {
				return -1;
			} else if (sequence2 == null) {
				return 1;
			}
			
			return sequence1.compareTo(sequence2);
		}
		// Null tells the caller to fall back to the scaled line sequence number comparison.
		return null;
	}

	public ComparatorSortOrder getLineItemSequenceNumberSortOrder() {
		return lineItemSequenceNumberSortOrder;
	}

	public void setLineItemSequenceNumberSortOrder(ComparatorSortOrder sequenceNumberSortOrder) {
		this.lineItemSequenceNumberSortOrder = sequenceNumberSortOrder;
	}

}
