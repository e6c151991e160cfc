/*
 * Names the two conflict handling strategies and parses their names ignoring case; unknown text
 * yields null, and so does null input, because equalsIgnoreCase(null) is false.
 */
package com.mimetec.pricing_engine.api.configuration;

public enum ConflictHandlerStrategy {
	BRUTE_FORCE("BruteForce"),
	GREEDY("Greedy");

	private String value;

	ConflictHandlerStrategy(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static ConflictHandlerStrategy fromValue(String value) {
		for (ConflictHandlerStrategy e : values()) {
			if (e.value.equalsIgnoreCase(value)) {
				return e;
			}
		}
		return null;
	}
}
