/*
 * Two coupon-printout rules, "00" and "01"; codes are matched case-insensitively, and fromValue
 * falls back to a CouponPrintoutRuleImpl, so a code without a constant is carried instead of
 * dropped.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.CouponPrintoutRuleImpl;

public enum CouponPrintoutRuleEnum implements CouponPrintoutRule {

    SEPARATE_RECEIPT("00"),
    PRINT_AT_END("01");

    private final String value;


    CouponPrintoutRuleEnum(String value) {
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
    public boolean is(CouponPrintoutRule aValue) {
        // Because fromValue can return a CouponPrintoutRuleImpl rather than a constant, compare
        // rules with this method, not ==; it matches on value() and returns false for null.
        return aValue != null && is(aValue.value());
    }


    public static String getValue(CouponPrintoutRule aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static CouponPrintoutRule fromValue(String value) {
        CouponPrintoutRule comb = StringENUM.fromValue(value, CouponPrintoutRuleEnum.class);
        if (comb == null) {
            comb = new CouponPrintoutRuleImpl(value);
        }
        return comb;
    }

}
