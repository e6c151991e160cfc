/*
 * Holds a CouponConsumptionCode as a single immutable string, without any validation of its
 * content.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;

public class CouponConsumptionCodeImpl implements CouponConsumptionCode {

    private final String value;

    public CouponConsumptionCodeImpl(String value) {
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
     * Compares code strings ignoring case, so this object and any other CouponConsumptionCode with
     * equal text match; null yields false.
     */
    @Override
    public boolean is(CouponConsumptionCode other) {
        return other!=null && is(other.value());
    }
}
