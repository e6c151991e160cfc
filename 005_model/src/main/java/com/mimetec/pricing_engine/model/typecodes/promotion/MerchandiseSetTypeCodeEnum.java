/*
 * Three merchandise-set type codes whose strings equal their constant names; is compares those
 * strings case-insensitively, getValue reads one null-safely, and fromValue returns a constant or
 * a new MerchandiseSetTypeCodeImpl when the enum lookup gives null.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.MerchandiseSetTypeCodeImpl;

public enum MerchandiseSetTypeCodeEnum implements MerchandiseSetTypeCode {

    MRHRC("MRHRC"),
    ITM("ITM"),
    OPR("OPR");

    private String value;

    MerchandiseSetTypeCodeEnum(String value) {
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
    public boolean is(MerchandiseSetTypeCode aValue) {
        // A null argument gives false; otherwise only value() is compared, so the argument's class
        // does not matter.
        return aValue != null && is(aValue.value());
    }


    public static String getValue(MerchandiseSetTypeCode aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static MerchandiseSetTypeCode fromValue(String value) {
        MerchandiseSetTypeCode constVal = StringENUM.fromValue(value, MerchandiseSetTypeCodeEnum.class);
        if (constVal == null) {
            constVal = new MerchandiseSetTypeCodeImpl(value);
        }
        return constVal;
    }
}
