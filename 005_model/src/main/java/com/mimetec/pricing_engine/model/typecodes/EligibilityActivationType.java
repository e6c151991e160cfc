package com.mimetec.pricing_engine.model.typecodes;

/**
 * Part of the transaction an eligibility is activated for: the sales, the returns, or the sales minus the returns.
 */
public enum EligibilityActivationType {

	SALES,

	RETURNS,

	SALES_MINUS_RETURNS;

	public boolean is(EligibilityActivationType other) {
		return this == other;
	}
}
