/*
 * Declares a cloneable holder of four BigDecimal figures for a sequence: rebate amount, lost
 * trigger quantity, used trigger amount and used trigger quantity, each with a getter and setter.
 */
package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;

import java.math.BigDecimal;

@SuppressWarnings("javadoc")
@Api
public interface SequenceValues extends Cloneable {
	
	public void setRebateAmount(BigDecimal rebateAmount);
	public BigDecimal getRebateAmount();
	public void setLostTriggerQuantity(BigDecimal lostTriggerQuantity);
	public BigDecimal getLostTriggerQuantity();
	public void setUsedTriggerAmount(BigDecimal usedTriggerAmount);
	public BigDecimal getUsedTriggerAmount();
	public void setUsedTriggerQuantity(BigDecimal usedTriggerQuantity);
	public BigDecimal getUsedTriggerQuantity();
	/**
	 * Resets the held figures in one call instead of through the four setters.
	 */
	public void clearValues();
}
