/*
 * Names the incremental calculation modes, and fromValue matches them ignoring case, so
 * "incremental" yields INCREMENTAL, while unknown or null text yields null.
 */
package com.mimetec.pricing_engine.api.configuration;

public enum IncrementalCalculationMode {
	DISABLED("Disabled"),
	RECALCULATE_ALL("RecalculateAll"),
	INCREMENTAL("Incremental");

	private String value;

	IncrementalCalculationMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static IncrementalCalculationMode fromValue(String value) {
		for (IncrementalCalculationMode e : values()) {
			if (e.value.equalsIgnoreCase(value)) {
				return e;
			}
		}
		return null;
	}
}
