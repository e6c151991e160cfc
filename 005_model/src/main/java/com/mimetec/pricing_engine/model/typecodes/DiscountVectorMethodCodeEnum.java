/*
 * Maps the two known discount vector method codes to constants, with case-insensitive comparison.
 * fromValue looks up known codes through StringENUM's cache and wraps anything else in
 * DiscountVectorMethodCodeImpl, so callers never get null back.
 */
package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.DiscountVectorMethodCodeImpl;

public enum DiscountVectorMethodCodeEnum implements DiscountVectorMethodCode {
    ALL("All"),
    COMMON("Common");

    private String value;

    DiscountVectorMethodCodeEnum(String value) {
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
    public boolean is(DiscountVectorMethodCode other) {
        return other != null && is(other.value());
    }

    public static String getValue(DiscountVectorMethodCode e) {
        return e != null ? e.value() : null;
    }

    public static DiscountVectorMethodCode fromValue(String value) {
        DiscountVectorMethodCode code = StringENUM.fromValue(value, DiscountVectorMethodCodeEnum.class);
        if (code == null) {
            code = new DiscountVectorMethodCodeImpl(value);
        }
        return code;
    }

    
}
