/*
 * Stores a CalculationBaseType as its raw code string, exposed through value().
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;

public class CalculationBaseTypeImpl implements CalculationBaseType {

    private final String value;

    public CalculationBaseTypeImpl(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * Case-insensitive match: a stored "ab" is("AB") is true, and a null argument returns false
     * rather than throwing.
     */
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(CalculationBaseType other) {
        return other!=null && is(other.value());
    }
}
