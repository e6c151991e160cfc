/*
 * Base for comparators that order sale line items, holding the summary results keyed by line item
 * key and a bonus-points flag, both supplied at construction for subclasses to use.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.Comparator;
import java.util.Map;

public abstract class AbstractPositionComparator implements Comparator<SaleReturnLineItem> {

	protected Map<SaleReturnLineItem.Key, LineItemSummaryResult> lineItemSummaries;
	/**
	 * The false default never shows, because the only constructor always assigns this field.
	 */
	protected boolean bonusPoints = false;

	public AbstractPositionComparator(Map<SaleReturnLineItem.Key, LineItemSummaryResult> lineItemSummaries, boolean bonusPoints) {
		this.lineItemSummaries = lineItemSummaries;
		this.bonusPoints = bonusPoints;
	}
}
