package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.BucketItemTypeCodeImpl;

/**
 * Sales or returns items of a bucket.
 */
public enum BucketItemTypeCodeEnum implements BucketItemTypeCode {
    SALES("SALES"),
    RETURNS("RETURNS");

    private final String value;

    BucketItemTypeCodeEnum(String value) {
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

    public static String getValue(BucketItemTypeCode e) {
        return e != null ? e.value() : null;
    }

    public static BucketItemTypeCode fromValue(String value) {
        BucketItemTypeCode code = StringENUM.fromValue(value, BucketItemTypeCodeEnum.class);
        if (code == null) {
            code = new BucketItemTypeCodeImpl(value);
        }
        return code;
    }
}
