/*
 * Two calculation-base codes, "00" and "01", exposed through the CalculationBaseType interface;
 * fromValue first tries the enum via StringENUM and, when that gives null, builds a
 * CalculationBaseTypeImpl from the same string.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.CalculationBaseTypeImpl;

public enum CalculationBaseTypeEnum implements CalculationBaseType {
    CALCBASE_00 ("00"),
    CALCBASE_01 ("01");

    private final String value;


    CalculationBaseTypeEnum(String value) {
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
    public boolean is(CalculationBaseType aValue) {
        return aValue != null && is(aValue.value());
    }


    /**
     * Null-safe accessor: a null type yields a null code instead of a NullPointerException.
     */
    public static String getValue(CalculationBaseType aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static CalculationBaseType fromValue(String value) {
        CalculationBaseType ret = StringENUM.fromValue(value, CalculationBaseTypeEnum.class);
        if (ret == null) {
            ret = new CalculationBaseTypeImpl(value);
        }
        return ret;
    }

}
