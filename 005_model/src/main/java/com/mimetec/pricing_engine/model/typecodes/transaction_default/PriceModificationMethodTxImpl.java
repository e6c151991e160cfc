/*
 * Immutable holder of a single price modification method string, checked against text or another
 * method of the same type with letter case ignored; the typed overload reuses the string
 * comparison, so both give the same answer.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTx;

/**
 * PriceModificationMethodTxImpl class.
 * 
 */
public class PriceModificationMethodTxImpl implements PriceModificationMethodTx {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public PriceModificationMethodTxImpl(String value) {
        // The string is kept exactly as given, with no trimming or case change, so value returns
        // what was passed in.
        this.value = value;
    }
    
    /* (non-Javadoc)
     * @see com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum#value()
     */
    @Override
    public String value() {
        return this.value;
    }
    
    /* (non-Javadoc)
     * @see com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum#is(java.lang.String)
     */
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    /* (non-Javadoc)
     * @see com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum#is(java.lang.Object)
     */
    @Override
    public boolean is(PriceModificationMethodTx other) {
        // A null other yields false before its value is read.
        return other != null && is(other.value());
    }
}
