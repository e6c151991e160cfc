/*
 * Orders line item summaries by the sequence number of their sale return line item, in the
 * direction given at construction. Nulls are resolved level by level (summaries, then line items,
 * then sequence numbers) through the same null check. When both line items are normalized items,
 * the inherited comparison with its tie-break on the normalized item key takes over instead.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.io.Serializable;
import java.util.Comparator;

public class LineItemSummariesSequenceNumberComparator extends AbstractNormalizedItemComparator implements Comparator<LineItemSummaryResult>, Serializable {

	private static final long serialVersionUID = 1534568782055522670L;
	
	public LineItemSummariesSequenceNumberComparator(ComparatorSortOrder sequenceNumberSortOrder) {
		setLineItemSequenceNumberSortOrder(sequenceNumberSortOrder);
	}

	@Override
	public int compare(LineItemSummaryResult pos1, LineItemSummaryResult pos2) {
		Integer result = checkNullValues(pos1, pos2);
		
		if(result != null) {
			return result;
		}
		
		SaleReturnLineItem lineItem1 = pos1.getLineItem();
		SaleReturnLineItem lineItem2 = pos2.getLineItem();
		
		result = checkNullValues(lineItem1, lineItem2);
		
		if(result != null) {
			return result;
		}
		
		// On that path, missing sequence numbers sort first regardless of the sort order, unlike
		// the null checks in this class.
		if(lineItem1 instanceof NormalizedItem && lineItem2 instanceof NormalizedItem) {
			return compareSequence((NormalizedItem) lineItem1, (NormalizedItem) lineItem2);
		}
		
		Short pos1SeqNumber = getLineItemSequenceNumber(lineItem1);
		Short pos2SeqNumber = getLineItemSequenceNumber(lineItem2);
		
		result = checkNullValues(pos1SeqNumber, pos2SeqNumber);
		
		if(result != null) {
			return result;
		}
		
		return Short.compare(pos1SeqNumber, pos2SeqNumber) * getLineItemSequenceNumberSortOrder().getSortOrderModifier();
	}

	protected Short getLineItemSequenceNumber(SaleReturnLineItem lineItem) {
		return lineItem.getKey() != null ? lineItem.getKey().getRetailTransactionLineItemSequenceNumber() : null;
	}

	/**
	 * Returns null when both values are present, meaning the caller must keep comparing. Otherwise
	 * a null is placed as if it were smaller, so its position flips with the sort order.
	 */
	protected Integer checkNullValues(Object o1, Object o2) {
		
		if(o1 == null || o2 == null) {
			if(o1 == null) {
				return o2 == null ? 0 : -1 * getLineItemSequenceNumberSortOrder().getSortOrderModifier();
			} else {
				return getLineItemSequenceNumberSortOrder().getSortOrderModifier();
			}
		}
		return null;
	}
	
}
