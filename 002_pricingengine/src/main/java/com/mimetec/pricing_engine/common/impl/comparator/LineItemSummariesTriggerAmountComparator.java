/*
 * Orders line item summaries by trigger amount in a caller-chosen direction. Ties go to the
 * parent's sequence-number comparison, which is always fixed to descending here.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;

import java.math.BigDecimal;

public class LineItemSummariesTriggerAmountComparator extends LineItemSummariesSequenceNumberComparator {

	private static final long serialVersionUID = 612103250900338377L;
	
	private ComparatorSortOrder triggerAmountSortOrder;
	
	public LineItemSummariesTriggerAmountComparator(ComparatorSortOrder triggerAmountSortOrder) {
		super(ComparatorSortOrder.DESCENDING);
		this.triggerAmountSortOrder = triggerAmountSortOrder;
	}
	
	@Override
	public int compare(LineItemSummaryResult pos1, LineItemSummaryResult pos2) {
		
		if(pos1 == null) {
			// A null summary counts as the smaller value. It sorts first when ascending and last
			// when descending.
			return pos2 == null ? 0 : -1 * triggerAmountSortOrder.getSortOrderModifier();
		} else if (pos2 == null) {
			return triggerAmountSortOrder.getSortOrderModifier();
		}
		
		// Both trigger amounts and their values must be non-null on non-null summaries, because
		// they are dereferenced without a check.
		BigDecimal pos1TriggerAmount = pos1.getTriggerAmount().getValue();
		BigDecimal pos2TriggerAmount = pos2.getTriggerAmount().getValue();
		
		if(pos1TriggerAmount.compareTo(pos2TriggerAmount) == 0) {
			return super.compare(pos1, pos2);  //compare line item sequence number
		} else {
			// Example with DESCENDING: amounts 8 and 5 return -1, so the 8 comes first.
			return pos1TriggerAmount.compareTo(pos2TriggerAmount) > 0 ? triggerAmountSortOrder.getSortOrderModifier() : -1 * triggerAmountSortOrder.getSortOrderModifier();
		}
	}
}
