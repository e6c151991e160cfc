package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

public class AdditionalPriceTypeCodeImpl implements AdditionalPriceTypeCode {

    private final String value;

    public AdditionalPriceTypeCodeImpl(String value) {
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
