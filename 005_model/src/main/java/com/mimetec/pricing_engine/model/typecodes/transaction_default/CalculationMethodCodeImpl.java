/*
 * Holds one fixed code string and compares it with other codes ignoring letter case; the typed is
 * check passes the other code's string to the string check.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.transaction.CalculationMethodCode;

/**
 * Generic implementation of a calculation method code.
 */
public class CalculationMethodCodeImpl implements CalculationMethodCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public CalculationMethodCodeImpl(String value) {
        this.value = value;
    }
    
    @Override
    public String value() {
        return this.value;
    }
    
    @Override
    public boolean is(String value) {
        // A stored "ab" matches "AB" or "Ab", while a null argument gives false.
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(CalculationMethodCode other) {
        return other != null && is(other.value());
    }
    
}
