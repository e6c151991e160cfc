/*
 * Coupon-consumption codes "00" to "03", each an enum constant wrapping its code string; the is
 * methods compare those strings without regard to case, and fromValue returns the matching
 * constant or a CouponConsumptionCodeImpl.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.CouponConsumptionCodeImpl;

public enum CouponConsumptionCodeEnum implements CouponConsumptionCode {

    CONSUME("00"),
    CONSUME_PER_ITEM("01"),
    NOT_CONSUMED("02"),
    CONSUME_PER_DIFFERENT_ITEM("03");


    private String value;

    CouponConsumptionCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(CouponConsumptionCode aValue) {
        return aValue != null && is(aValue.value());
    }


    public static String getValue(CouponConsumptionCode aValue) {
        return aValue != null ? aValue.value() : null;
    }

    /**
     * If StringENUM.fromValue returns null, the input string, e.g. "07", is wrapped in a new
     * CouponConsumptionCodeImpl; a fresh object is made on each such call, so compare results with
     * is, not ==.
     */
    public static CouponConsumptionCode fromValue(String value) {
        CouponConsumptionCode ret = StringENUM.fromValue(value, CouponConsumptionCodeEnum.class);
        if (ret == null) {
            ret = new CouponConsumptionCodeImpl(value);
        }
        return ret;
    }
}
