/*
 * Defines the STANDARD and SHARE rebate share calculation codes, whose names and values match,
 * with case-insensitive matching through is. fromValue resolves known codes via StringENUM and
 * wraps unknown or null input in RebateShareCalculationMethodCodeImpl instead of returning null.
 */
package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.RebateShareCalculationMethodCodeImpl;

public enum RebateShareCalculationMethodCodeEnum implements RebateShareCalculationMethodCode {

	STANDARD("STANDARD"),
	SHARE("SHARE");
	
	private String value;

    RebateShareCalculationMethodCodeEnum(String value) {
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
    public boolean is(RebateShareCalculationMethodCode other) {
        return other != null && is(other.value());
    }

    public static String getValue(RebateShareCalculationMethodCode e) {
        return e != null ? e.value() : null;
    }

    public static RebateShareCalculationMethodCode fromValue(String value) {
        RebateShareCalculationMethodCode code = StringENUM.fromValue(value, RebateShareCalculationMethodCodeEnum.class);
        if (code == null) {
            code = new RebateShareCalculationMethodCodeImpl(value);
        }
        return code;
    }
	
	
}
