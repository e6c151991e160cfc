/*
 * Holds the AFTER and BEFORE codes as constants, and is compares values ignoring case. fromValue
 * turns known strings into these constants via StringENUM, and anything else, including null, into
 * a RoundingPercentualPointsMethodCodeImpl.
 */
package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.RoundingPercentualPointsMethodCodeImpl;

public enum RoundingPercentualPointsMethodCodeEnum implements RoundingPercentualPointsMethodCode {
	AFTER("AFTER"),
	BEFORE("BEFORE");
	
	private String value;

    RoundingPercentualPointsMethodCodeEnum(String value) {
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
    public boolean is(RoundingPercentualPointsMethodCode other) {
        return other != null && is(other.value());
    }

    public static String getValue(RoundingPercentualPointsMethodCode e) {
        return e != null ? e.value() : null;
    }

    public static RoundingPercentualPointsMethodCode fromValue(String value) {
        // A lookup of "before" returns BEFORE because StringENUM upper-cases both its keys and the
        // input, while "BEFOR" misses and gets wrapped.
        RoundingPercentualPointsMethodCode code = StringENUM.fromValue(value, RoundingPercentualPointsMethodCodeEnum.class);
        if (code == null) {
            code = new RoundingPercentualPointsMethodCodeImpl(value);
        }
        return code;
    }
}
