/*
 * Two bucket item codes whose string value equals the constant's name.
 */
package com.mimetec.pricing_engine.model.typecodes;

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
        // Case-insensitive, so "returns" matches RETURNS; a null argument gives false.
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(BucketItemTypeCode other) {
        // Compares by value, so any BucketItemTypeCode implementation whose value is SALES matches
        // SALES.
        return other != null && is(other.value());
    }
}
