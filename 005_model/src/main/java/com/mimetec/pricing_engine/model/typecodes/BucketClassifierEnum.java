package com.mimetec.pricing_engine.model.typecodes;

/**
 * Classifies the buckets of normalized items: by item, merchandise set or merchandise structure, and the original and working buckets of an eligibility.
 */
public enum BucketClassifierEnum implements BucketClassifier {
    ITEM("ITEM"),
    MSET("MSET"),
    MSTR("MSTR"),
    ORIGINAL("ORIGINAL"),
    WORKING("WORKING");

    private final String value;

    BucketClassifierEnum(String value) {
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
    public boolean is(BucketClassifier other) {
        return other != null && is(other.value());
    }
}
