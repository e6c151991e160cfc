/*
 * Wraps a string as a CouponPrintoutRule; the value is fixed at construction and returned
 * unchanged by value().
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.CouponPrintoutRule;

public class CouponPrintoutRuleImpl implements CouponPrintoutRule {

    private final String value;

    public CouponPrintoutRuleImpl(String value) {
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
     * Matching goes through the other rule's value() and is(String), so it is case-insensitive and
     * false for null.
     */
    @Override
    public boolean is(CouponPrintoutRule other) {
        return other!=null && is(other.value());
    }
}
