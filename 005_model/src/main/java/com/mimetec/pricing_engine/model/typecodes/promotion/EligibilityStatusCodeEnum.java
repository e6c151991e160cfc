/*
 * Active and inactive eligibility status codes "AC" and "IA" behind the EligibilityStatusCode
 * interface; every comparison goes through the code string, and fromValue yields either a constant
 * or a new EligibilityStatusCodeImpl.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.EligibilityStatusCodeImpl;

public enum EligibilityStatusCodeEnum implements EligibilityStatusCode {

    STATUS_CODE_ACTIVE("AC"),
    STATUS_CODE_INACTIVE("IA");

    private String value;

    EligibilityStatusCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Case-insensitive: "ac" counts as STATUS_CODE_ACTIVE, and null counts as neither status.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(EligibilityStatusCode aValue) {
        return aValue != null && is(aValue.value());
    }


    /**
     * Returns null for a null status, so callers can pass an absent status straight through.
     */
    public static String getValue(EligibilityStatusCode aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static EligibilityStatusCode fromValue(String value) {
        EligibilityStatusCode constVal = StringENUM.fromValue(value, EligibilityStatusCodeEnum.class);
        if (constVal == null) {
            constVal = new EligibilityStatusCodeImpl(value);
        }
        return constVal;
    }

}
