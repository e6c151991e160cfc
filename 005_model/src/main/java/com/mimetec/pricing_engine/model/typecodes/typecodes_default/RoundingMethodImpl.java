/*
 * Pairs a rounding method code string with a java.math.RoundingMode; codes are compared only by
 * their text, ignoring case.
 */
package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;

import java.math.RoundingMode;

public class RoundingMethodImpl implements RoundingMethod {
	
	private final String value;
	
	private final RoundingMode roundingMode;
	
	
	public RoundingMethodImpl(String value, RoundingMode roundingMode) {
		
		this.value = value;
		this.roundingMode = roundingMode;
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
	public boolean is(RoundingMethod otherEntry) {

		// Only the text is compared, so two rounding methods with equal codes match even if built
		// with different rounding modes.
		return otherEntry != null && this.is(otherEntry.value());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RoundingMode getRoundingMode() {

		return this.roundingMode;
	}
}
