/*
 * A mutable holder for one calculation step, carrying the quantity used, the amount used and
 * whether a limit was hit. The constructor sets all three, and each can be changed later through
 * its setter.
 */
package com.mimetec.pricing_engine.core.rules.calculation;

import java.math.BigDecimal;

public class CalculationRuleItemResult {

	BigDecimal usedQuantity;

	BigDecimal usedAmount;

	/**
	 * The false initializer is always overwritten by the constructor argument.
	 */
	boolean isLimitReached = false;

	public CalculationRuleItemResult(BigDecimal usedQuantity, BigDecimal usedAmount, boolean isLimitReached) {
		this.usedQuantity = usedQuantity;
		this.usedAmount = usedAmount;
		this.isLimitReached = isLimitReached;
	}

	public BigDecimal getUsedQuantity() {
		return usedQuantity;
	}

	public void setUsedQuantity(BigDecimal usedQuantity) {
		this.usedQuantity = usedQuantity;
	}

	public BigDecimal getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(BigDecimal usedAmount) {
		this.usedAmount = usedAmount;
	}

	public boolean isLimitReached() {
		return isLimitReached;
	}

	public void setLimitReached(boolean isLimitReached) {
		this.isLimitReached = isLimitReached;
	}
}
