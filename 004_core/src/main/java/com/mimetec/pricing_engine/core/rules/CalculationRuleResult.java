package com.mimetec.pricing_engine.core.rules;

import java.math.BigDecimal;

public class CalculationRuleResult {
	private BigDecimal quantity;
	private BigDecimal amount;
	private String itemUsedForInterval;
	private boolean isLimitReached;
	private Integer resolvedThresholdType;

	/**
	 * Get quantity
	 * 
	 * @return BigDecimal
	 */
	public BigDecimal getQuantity() {
		return quantity;
	}

	/**
	 * Set quantity
	 * 
	 * @param quantity BigDecimal
	 */
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	/**
	 * Get amount
	 * 
	 * @return BigDecimal
	 */

	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * Set amount
	 * 
	 * @param amount BigDecimal
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * Get itemUsedForInterval
	 * 
	 * @return String
	 */

	public String getItemUsedForInterval() {
		return itemUsedForInterval;
	}

	/**
	 * Set itemUsedForInterval
	 * 
	 * @param itemUsedForInterval String
	 */
	public void setItemUsedForInterval(String itemUsedForInterval) {
		this.itemUsedForInterval = itemUsedForInterval;
	}

	/**
	 * Get isLimitReached
	 * 
	 * @return boolean
	 */
	public boolean isLimitReached() {
		return isLimitReached;
	}

	/**
	 * Set isLimitReached
	 * 
	 * @param isLimitReached boolean
	 */
	public void setLimitReached(boolean isLimitReached) {
		this.isLimitReached = isLimitReached;
	}

	/**
	 * Get resolvedThresholdType
	 * 
	 * @return Integer
	 */
	public Integer getResolvedThresholdType() {
		return resolvedThresholdType;
	}

	/**
	 * Set resolvedThresholdType
	 * 
	 * @param resolvedThresholdType Integer
	 */
	public void setResolvedThresholdType(Integer resolvedThresholdType) {
		this.resolvedThresholdType = resolvedThresholdType;
	}

	@Override
	public String toString() {
		return "CalculationRuleResult [quantity=" + quantity + ", amount=" + amount + ", itemUsedForInterval=" + itemUsedForInterval + ", isLimitReached=" + isLimitReached
				+ ", resolvedThresholdType=" + resolvedThresholdType + "]";
	}

}
