/*
 * Carries a PositionType as a plain string set once in the constructor.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;

public class PositionTypeImpl implements PositionType {

    private final String value;

    public PositionTypeImpl(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * A case-insensitive string match: a stored "p" is("P") is true, and a null argument gives
     * false.
     */
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(PositionType other) {
        return other!=null && is(other.value());
    }
}
