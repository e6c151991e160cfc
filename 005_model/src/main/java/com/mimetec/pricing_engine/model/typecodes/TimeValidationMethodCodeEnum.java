/*
 * Defines the PROMOTION and ELIGIBILITIES time validation codes with case-insensitive is checks.
 * fromValue returns the matching constant via StringENUM, or else a TimeValidationMethodCodeImpl
 * around the raw string, so callers always get a non-null code.
 */
package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.transaction_default.TimeValidationMethodCodeImpl;

public enum TimeValidationMethodCodeEnum implements TimeValidationMethodCode {

	PROMOTION("PROMOTION"),
	ELIGIBILITIES("ELIGIBILITIES");
	
	private String value;

    TimeValidationMethodCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(TimeValidationMethodCode other) {
        return other != null && is(other.value());
    }


    /**
     * Null-safe: getValue(null) returns null instead of throwing.
     */
    public static String getValue(TimeValidationMethodCode e) {
        return e != null ? e.value() : null;
    }

    public static TimeValidationMethodCode fromValue(String value) {
        TimeValidationMethodCode code = StringENUM.fromValue(value, TimeValidationMethodCodeEnum.class);
        if (code == null) {
            code = new TimeValidationMethodCodeImpl(value);
        }
        return code;
    }
	
	
}
