/*
 * Names the sale/return codes "00", "01" and "02" and converts code strings to SaleReturnTypeCode.
 * It returns an enum constant when StringENUM supplies one, and otherwise a SaleReturnTypeCodeImpl
 * carrying the raw string.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.SaleReturnTypeCodeImpl;

public enum SaleReturnTypeCodeEnum implements SaleReturnTypeCode {
    SALES_RETURNS("00"),
    SALES("01"),
    RETURNS("02");

    private final String value;

    SaleReturnTypeCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * These codes are digits, so ignoring case changes nothing here: SALES.is("01") is true, while
     * SALES.is("1") is false.
     */
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(SaleReturnTypeCode other) {
        return other!=null && is(other.value());
    }

    public static String getValue(SaleReturnTypeCode e) {
        return e != null ? e.value() : null;
    }

    public static SaleReturnTypeCode fromValue(String value) {
        SaleReturnTypeCode code = StringENUM.fromValue(value, SaleReturnTypeCodeEnum.class);
        if (code == null) code = new SaleReturnTypeCodeImpl(value);
        return code;
    }
}
