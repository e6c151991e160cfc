/*
 * Names the rounding-method codes "00", "01" and "02" and converts strings into RoundingMethodCode
 * values. When StringENUM.fromValue returns null, it falls back to a RoundingMethodCodeImpl that
 * holds the raw string.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.RoundingMethodCodeImpl;

public enum RoundingMethodCodeEnum implements RoundingMethodCode{
    COMMERCIAL_ROUNDING("00"), DOWN("01"), UP("02");

    private final String value;

    RoundingMethodCodeEnum(String value) {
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
    public boolean is(RoundingMethodCode other) {
        return other!=null && is(other.value());
    }

    /**
     * Null-safe unwrap: a null code gives null; otherwise it returns the stored string, whether
     * that comes from a constant or from an Impl.
     */
    public static String getValue(RoundingMethodCode e) {
        return e != null ? e.value() : null;
    }

    public static RoundingMethodCode fromValue(String value) {
        RoundingMethodCode code = StringENUM.fromValue(value, RoundingMethodCodeEnum.class);
        if (code == null) code = new RoundingMethodCodeImpl(value);
        return code;
    }
}
