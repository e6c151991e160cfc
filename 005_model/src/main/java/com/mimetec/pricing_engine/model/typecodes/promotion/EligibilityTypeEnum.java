/*
 * Fourteen eligibility type constants whose code string equals the constant name; comparison and
 * lookup go through that string, and fromValue wraps the input in a new EligibilityTypeImpl when
 * the enum lookup returns null, so every call yields a usable EligibilityType.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.EligibilityTypeImpl;

public enum EligibilityTypeEnum implements EligibilityType {

    COMB("COMB"),
    EGRP("EGRP"),
    CGRP("CGRP"),
    CUST("CUST"),
    MSTR("MSTR"),
    ITEM("ITEM"),
    TOTL("TOTL"),
    COUP("COUP"),
    MANU("MANU"),
    POST("POST"),
    EXTV("EXTV"),
    MSET("MSET"),
    APRT("APRT"),
    MACP("MACP");


    private String value;

    EligibilityTypeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Case-insensitive, so "item" matches ITEM; a null argument gives false.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(EligibilityType aValue) {
        // Matches on value() alone, so an EligibilityTypeImpl whose value() is a listed code
        // compares equal to that constant.
        return aValue != null && is(aValue.value());
    }


    public static String getValue(EligibilityType aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static EligibilityType fromValue(String value) {
        EligibilityType constVal = StringENUM.fromValue(value, EligibilityTypeEnum.class);
        if (constVal == null) {
            constVal = new EligibilityTypeImpl(value);
        }
        return constVal;
    }
}
