/*
 * Keeps one line item type code string and tells whether text or another code of the same type
 * names it, ignoring case; the typed comparison defers to the string one.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCode;

/**
 * RetailTransactionLineItemTypeCodeImpl class.
 */
public class RetailTransactionLineItemTypeCodeImpl implements RetailTransactionLineItemTypeCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public RetailTransactionLineItemTypeCodeImpl(String value) {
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
    public boolean is(RetailTransactionLineItemTypeCode other) {
        // The null guard comes first, so a null other returns false rather than failing.
        return other != null && is(other.value());
    }
}
