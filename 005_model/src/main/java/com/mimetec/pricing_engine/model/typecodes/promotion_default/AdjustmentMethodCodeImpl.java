/*
 * Carries an AdjustmentMethodCode as a plain string, with no fixed set of allowed values.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCode;

public class AdjustmentMethodCodeImpl implements AdjustmentMethodCode {

    private final String value;

    public AdjustmentMethodCodeImpl(String value) {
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
     * Compares only the code strings, ignoring case, so any AdjustmentMethodCode implementation
     * with the same code matches; null gives false.
     */
    @Override
    public boolean is(AdjustmentMethodCode other) {
        return other!=null && is(other.value());
    }
}
