package com.mimetec.pricing_engine.model.typecodes;

/**
 * Classifies the eligibilities of a partial result: simple and interval threshold eligibilities, and the ones without threshold.
 */
public enum EligibilityTypeClassifier {

	SIMPLE("SIMPLE"),

	INTERVAL("INTERVAL"),

	NON_THRESHOLD("NON_THRESHOLD");

	private final String value;

	EligibilityTypeClassifier(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
