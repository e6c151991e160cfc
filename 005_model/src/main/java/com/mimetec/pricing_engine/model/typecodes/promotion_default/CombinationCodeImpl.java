/*
 * Keeps a CombinationCode as an unrestricted string set once in the constructor.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;

public class CombinationCodeImpl implements CombinationCode {

    private final String value;

    public CombinationCodeImpl(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * Uses equalsIgnoreCase, so a stored "x1" matches "X1", and a null argument simply gives
     * false.
     */
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(CombinationCode other) {
        return other!=null && is(other.value());
    }
}
