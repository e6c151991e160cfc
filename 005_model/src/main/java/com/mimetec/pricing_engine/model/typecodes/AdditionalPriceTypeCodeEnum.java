package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.AdditionalPriceTypeCodeImpl;

/**
 * Type of an additional price of a line item.
 * CS  customer specific price
 */
public enum AdditionalPriceTypeCodeEnum implements AdditionalPriceTypeCode {
    CS("CS");

    private final String value;

    AdditionalPriceTypeCodeEnum(String value) {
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

    @Override
    public boolean is(AdditionalPriceTypeCode other) {
        return other != null && is(other.value());
    }

    public static String getValue(AdditionalPriceTypeCode e) {
        return e != null ? e.value() : null;
    }

    public static AdditionalPriceTypeCode fromValue(String value) {
        AdditionalPriceTypeCode code = StringENUM.fromValue(value, AdditionalPriceTypeCodeEnum.class);
        if (code == null) {
            code = new AdditionalPriceTypeCodeImpl(value);
        }
        return code;
    }
}
