/*
 * Wraps one unit of measure code string and compares it, ignoring case, with text or another unit
 * code; the typed comparison forwards the other code's string.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.transaction.UnitOfMeasureCode;

/**
 * UnitOfMeasuresImpl class.
 */
public class UnitOfMeasuresImpl implements UnitOfMeasureCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public UnitOfMeasuresImpl(String value) {
        this.value = value;
    }
    
    @Override
    public String value() {
        return this.value;
    }
    
    @Override
    public boolean is(String value) {
        // A stored "kg" matches "KG", while a null argument gives false.
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(UnitOfMeasureCode other) {
        return other != null && is(other.value());
    }
}
