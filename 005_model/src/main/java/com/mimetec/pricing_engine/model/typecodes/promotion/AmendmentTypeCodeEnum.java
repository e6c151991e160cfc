/*
 * Fixed set of amendment-type codes keyed by the two-digit strings "00", "01" and "02"; comparison
 * and lookup use the string, and fromValue wraps the input in an AmendmentTypeCodeImpl rather than
 * returning null when no constant is found.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.AmendmentTypeCodeImpl;

public enum AmendmentTypeCodeEnum implements AmendmentTypeCode {

    SALES_AMENDMENTS("00"),
    SALES("01"),
    AMENDMENTS("02");

    private final String value;


    AmendmentTypeCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(AmendmentTypeCode aValue) {
        // Compares by code string, so any AmendmentTypeCode whose value() is "01" counts as SALES,
        // whatever its class; null gives false.
        return aValue != null && is(aValue.value());
    }


    public static String getValue(AmendmentTypeCode aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static AmendmentTypeCode fromValue(String value) {
        AmendmentTypeCode func = StringENUM.fromValue(value, AmendmentTypeCodeEnum.class);
        if (func == null) {
            func = new AmendmentTypeCodeImpl(value);
        }
        return func;
    }
}
