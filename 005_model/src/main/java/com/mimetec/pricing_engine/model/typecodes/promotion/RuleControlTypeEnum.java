/*
 * Holds the four rule-control codes, each constant named after its own code string. Maps strings
 * to RuleControlType values through StringENUM, wrapping the string in RuleControlTypeImpl
 * whenever no constant is returned.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.RuleControlTypeImpl;

public enum RuleControlTypeEnum implements RuleControlType {
    PO("PO"), SU("SU"), SP("SP"), PC("PC");

    private final String value;

    RuleControlTypeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * equalsIgnoreCase makes PO.is("po") true, and a null argument returns false instead of
     * throwing.
     */
    @Override
    public boolean is(String value) { return this.value.equalsIgnoreCase(value); }

    @Override
    public boolean is(RuleControlType other) {
        return other!=null && is(other.value());
    }

    public static String getValue(RuleControlType e) {
        return e != null ? e.value() : null;
    }

    public static RuleControlType fromValue(String value) {
        RuleControlType code = StringENUM.fromValue(value, RuleControlTypeEnum.class);
        if (code == null) code = new RuleControlTypeImpl(value);
        return code;
    }
}
