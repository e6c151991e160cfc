/*
 * Carries what one matching item contributed: a quantity and limit flag fixed at construction,
 * plus a set of line items that starts empty. Callers fill that set through its getter; because it
 * is a HashSet, a line item added twice is kept once.
 */
package com.mimetec.pricing_engine.core.rules.calculation;

import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class MatchingItemCalculationResult {

	private BigDecimal quantity = NumberUtils.ZERO;

	private boolean limitReached = false;

	/**
	 * Returned directly by its getter, so additions by callers change this object's state.
	 */
	private Set<LineItemSummaryResult> itemsUsedInCalculation = new HashSet<>();

	public MatchingItemCalculationResult(BigDecimal quantity, boolean limitReached) {
		this.quantity = quantity;
		this.limitReached = limitReached;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	public Set<LineItemSummaryResult> getItemsUsedInCalculation() {
		return itemsUsedInCalculation;
	}
}
