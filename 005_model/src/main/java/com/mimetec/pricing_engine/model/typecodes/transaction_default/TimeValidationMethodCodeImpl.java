/*
 * Holds a fixed time validation method string and compares it case-insensitively with text or
 * another code of that type, the typed overload passing the other's string to the string overload.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCode;

/**
 * Implementation of `time` validation method.
 */
public class TimeValidationMethodCodeImpl implements TimeValidationMethodCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public TimeValidationMethodCodeImpl(String value) {
        this.value = value;
    }
    
    @Override
    public String value() {
        return this.value;
    }
    
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(TimeValidationMethodCode other) {
        // A null other gives false.
        return other != null && is(other.value());
    }
    
}
