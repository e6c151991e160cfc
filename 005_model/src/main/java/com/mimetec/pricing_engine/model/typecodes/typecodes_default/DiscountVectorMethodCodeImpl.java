/*
 * Holds a discount vector method code string and compares codes by their text, ignoring letter
 * case.
 */
package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.DiscountVectorMethodCode;

public class DiscountVectorMethodCodeImpl implements DiscountVectorMethodCode {
	
	private final String value;
	
	
	public DiscountVectorMethodCodeImpl(String value) {
		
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
	public boolean is(DiscountVectorMethodCode otherEntry) {

		// A code from any implementation matches when its text matches, ignoring case; null gives
		// false.
		return otherEntry != null && this.is(otherEntry.value());
	}
}
