/*
 * Three online/offline states, each carrying a two-letter stored code that value() returns.
 */
package com.mimetec.pricing_engine.model.typecodes;

public enum KeyedOfflineFlag {
	
	ONLINE("OL"),
	
	OFFLINE("SA"),
	
	BOTH("BO");
	
	private final String value;
	
	KeyedOfflineFlag(final String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

}
