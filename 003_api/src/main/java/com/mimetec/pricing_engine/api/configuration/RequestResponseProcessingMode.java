/*
 * Maps the request and response processing modes to their names, Service and POS, with a
 * case-sensitive lookup and a bracketed listing of all names.
 */
package com.mimetec.pricing_engine.api.configuration;

public enum RequestResponseProcessingMode {

	SERVICE("Service"),
	POS("POS");

	private String value;

	RequestResponseProcessingMode(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public static RequestResponseProcessingMode getByValue(String value) {
		for (RequestResponseProcessingMode mode : values()) {
			// Uses equals, so "pos" finds nothing, and a null argument also yields null rather
			// than an exception.
			if (mode.value().equals(value))
				return mode;
		}

		return null;
	}

	public static String getValues() {
		StringBuilder sb = new StringBuilder();

		sb.append("[");
		for (RequestResponseProcessingMode mode : values()) {
			// Only "[" has been written yet, so the first name gets no separator and the result is
			// "[Service, POS]".
			if (sb.length() != 1) {
				sb.append(", ");
			}

			sb.append(mode.value);
		}
		sb.append("]");

		return sb.toString();
	}

}
