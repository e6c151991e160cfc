/*
 * Fixed set of adjustment-method codes, each constant carrying a two-letter code string;
 * comparison goes by that string, and fromValue builds an AdjustmentMethodCodeImpl when the enum
 * lookup returns null, so callers always receive a non-null AdjustmentMethodCode.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.AdjustmentMethodCodeImpl;

public enum AdjustmentMethodCodeEnum implements AdjustmentMethodCode {
    INCREASE("IC"),
    DECREASE("DC");

    private final String value;


    AdjustmentMethodCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Case-insensitive, so "ic" matches INCREASE; a null argument gives false.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(AdjustmentMethodCode aValue) {
        return aValue != null && is(aValue.value());
    }


    public static String getValue(AdjustmentMethodCode aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static AdjustmentMethodCode fromValue(String value) {
        AdjustmentMethodCode func = StringENUM.fromValue(value, AdjustmentMethodCodeEnum.class);
        if (func == null) {
            func = new AdjustmentMethodCodeImpl(value);
        }
        return func;
    }

}
