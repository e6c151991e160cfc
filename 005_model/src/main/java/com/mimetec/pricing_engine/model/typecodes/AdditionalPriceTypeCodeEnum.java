package com.mimetec.pricing_engine.model.typecodes;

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
}
