/*
 * Keeps one rebate calculation method code string; callers read it with value or test it against
 * text or another code of the same type, with case ignored and the typed test relying on the
 * string test.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCode;

/**
 * `transaction rebate calculation method` code implementation.
 */
public class TransactionRebateCalculationMethodCodeImpl implements TransactionRebateCalculationMethodCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public TransactionRebateCalculationMethodCodeImpl(String value) {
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
    public boolean is(TransactionRebateCalculationMethodCode other) {
        // A null other returns false.
        return other != null && is(other.value());
    }
    
}
