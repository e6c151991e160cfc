/*
 * Wraps any string as a threshold type code and compares it with other codes by value, ignoring
 * case.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

public class ThresholdTypeImpl implements ThresholdType {

    private final String value;

    public ThresholdTypeImpl(String value) {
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
    public boolean is(ThresholdType other) {
        // Because only the values are compared, this code matches an enum code with the same
        // letters, whatever the class.
        return other!=null && is(other.value());
    }
}
