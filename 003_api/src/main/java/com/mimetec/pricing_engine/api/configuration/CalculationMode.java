/*
 * Maps the calculation modes to their external names, with an exact, case-sensitive lookup that
 * returns null on no match.
 */
package com.mimetec.pricing_engine.api.configuration;

public enum CalculationMode {

	//@formatter:off
	LINE_ITEM("LineItem"),
	BASKET("Basket");
	//@formatter:on

	private String value;

	CalculationMode(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public static CalculationMode getByValue(String value) {
		for (CalculationMode mode : values()) {
			if (mode.value().equals(value))
				return mode;
		}

		return null;
	}

	public static String getValues() {
		StringBuilder sb = new StringBuilder();

		sb.append("[");
		for (CalculationMode mode : values()) {
			// A length of 1 means only "[" has been written, so the first name gets no separator
			// and the result is "[LineItem, Basket]".
			if (sb.length() != 1) {
				sb.append(", ");
			}

			sb.append(mode.value);
		}
		sb.append("]");

		return sb.toString();
	}

}
