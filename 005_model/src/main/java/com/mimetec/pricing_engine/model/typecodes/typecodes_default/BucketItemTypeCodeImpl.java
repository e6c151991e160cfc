package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;

public class BucketItemTypeCodeImpl implements BucketItemTypeCode {

    private final String value;

    public BucketItemTypeCodeImpl(String value) {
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
    public boolean is(BucketItemTypeCode other) {
        return other != null && is(other.value());
    }
}
