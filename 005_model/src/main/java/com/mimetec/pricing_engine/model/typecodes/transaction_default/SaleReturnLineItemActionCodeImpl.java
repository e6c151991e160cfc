/*
 * Stores a single line item action code string and tests it against text or another action code
 * while ignoring case, the typed form delegating to the string form.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCode;

/**
 * SaleReturnLineItemActionCodeImpl class.
 */
public class SaleReturnLineItemActionCodeImpl implements SaleReturnLineItemActionCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public SaleReturnLineItemActionCodeImpl(String value) {
        this.value = value;
    }
    
    @Override
    public String value() {
        return this.value;
    }
    
    @Override
    public boolean is(String value) {
        // For a stored "ab", is("AB") is true and is("a") is false.
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(SaleReturnLineItemActionCode other) {
        return other != null && is(other.value());
    }
}
