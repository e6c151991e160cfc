/*
 * Holds a configuration key name that has no ConfigKeyEnum constant, and compares with other keys
 * by name, ignoring case.
 */
package com.mimetec.pricing_engine.api.configuration;

public class ConfigKeyImpl implements ConfigKey {

	private final String value;

	public ConfigKeyImpl(String value) {
		this.value = value;
	}

	@Override
	public String value() {
		return value;
	}

	public boolean is(String value) {
		return this.value.equalsIgnoreCase(value);
	}

	@Override
	public boolean is(ConfigKey other) {
		return other != null ? is(other.value()) : false;
	}

}
