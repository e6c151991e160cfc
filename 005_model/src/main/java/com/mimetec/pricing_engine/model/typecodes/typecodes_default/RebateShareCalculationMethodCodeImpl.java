/*
 * Holds a rebate share calculation method code string; codes match when their text is equal
 * ignoring letter case, whether given as a string or as another code.
 */
package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCode;

public class RebateShareCalculationMethodCodeImpl implements RebateShareCalculationMethodCode {
	
	private final String value;
	
	
	public RebateShareCalculationMethodCodeImpl(String value) {
		
		this.value = value;
	}

	@Override
	public String value() {

		return this.value;
	}

	@Override
	public boolean is(String value) {

		// equalsIgnoreCase returns false for a null argument.
		return this.value.equalsIgnoreCase(value);
	}

	@Override
	public boolean is(RebateShareCalculationMethodCode otherEntry) {

		return otherEntry != null && this.is(otherEntry.value());
	}
}
