/*
 * Wraps one delivery type code string; the is checks compare it to text or to another delivery
 * type code without regard to case, with the typed check reusing the string check.
 */
package com.mimetec.pricing_engine.model.typecodes.transaction_default;

import com.mimetec.pricing_engine.model.typecodes.transaction.SalesOrderDeliveryTypeCode;

/**
 * SalesOrderDeliveryTypeCodeImpl class.
 */
public class SalesOrderDeliveryTypeCodeImpl implements SalesOrderDeliveryTypeCode {

    private final String value;
    
    /**
     * Ctor.
     * 
     * @param value New value.
     */
    public SalesOrderDeliveryTypeCodeImpl(String value) {
        this.value = value;
    }
    
    @Override
    public String value() {
        return this.value;
    }
    
    @Override
    public boolean is(String value) {
        // Only letter case may differ: "ab" matches "AB" but not "ab ".
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(SalesOrderDeliveryTypeCode other) {
        return other != null && is(other.value());
    }
}
