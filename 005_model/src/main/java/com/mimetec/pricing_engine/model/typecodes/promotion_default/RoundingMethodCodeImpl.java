/*
 * RoundingMethodCodeEnum.fromValue returns an instance of this class when StringENUM gives no
 * constant, so the raw rounding code string is kept.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCode;

public class RoundingMethodCodeImpl implements RoundingMethodCode {

    private final String value;

    public RoundingMethodCodeImpl(String value) {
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

    /**
     * Case-insensitive text match, so this object holding "00" is(COMMERCIAL_ROUNDING) is true;
     * null gives false.
     */
    @Override
    public boolean is(RoundingMethodCode other) {
        return other!=null && is(other.value());
    }
}
