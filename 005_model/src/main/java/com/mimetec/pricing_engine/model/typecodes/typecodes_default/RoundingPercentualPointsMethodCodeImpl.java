/*
 * Holds a rounding percentual points method code string and compares codes by text, ignoring
 * letter case.
 */
package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCode;

public class RoundingPercentualPointsMethodCodeImpl implements RoundingPercentualPointsMethodCode {
	
	private final String value;
	
	
	public RoundingPercentualPointsMethodCodeImpl(String value) {
		
		this.value = value;
	}

	@Override
	public String value() {

		return this.value;
	}

	@Override
	public boolean is(String value) {

		return this.value.equalsIgnoreCase(value);
	}

	@Override
	public boolean is(RoundingPercentualPointsMethodCode otherEntry) {

		// Comparing another code goes through its value(), so "abc" and "ABC" match; a null code
		// gives false.
		return otherEntry != null && this.is(otherEntry.value());
	}
}
