/*
 * Declares a cloneable holder of seven BigDecimal trigger figures: a plain value, plus points and
 * rebate values, each in plain, ConsiderAll and ExcludeNoInflu form. Each figure has a getter and
 * setter, and there are a clear method and a String value type.
 */
package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;

import java.math.BigDecimal;

@SuppressWarnings("javadoc")
@Api
public interface TriggerValues extends Cloneable {
	
	public void clearValues();

	public BigDecimal getValue();
	public BigDecimal getValueForPoints();
	public BigDecimal getValueForPointsConsiderAll();
	public BigDecimal getValueForPointsExcludeNoInflu();
	public BigDecimal getValueForRebate();
	public BigDecimal getValueForRebateConsiderAll();
	public BigDecimal getValueForRebateExcludeNoInflu();

	public void setValue(BigDecimal value);

	public void setValueForPoints(BigDecimal valueForPoints);

	public void setValueForPointsConsiderAll(BigDecimal valueForPointsConsiderAll);

	public void setValueForPointsExcludeNoInflu(BigDecimal valueForPointsExcludeNoInflu);

	public void setValueForRebate(BigDecimal valueForRebate);
	
	public void setValueForRebateConsiderAll(BigDecimal valueForRebateConsiderAll);
	
	public void setValueForRebateExcludeNoInflu(BigDecimal valueForRebateExcludeNoInflu);
	
	/**
	 * The interface declares no setter for the value type, so it can't be assigned through this
	 * interface.
	 */
	public String getValueType();
	
}
