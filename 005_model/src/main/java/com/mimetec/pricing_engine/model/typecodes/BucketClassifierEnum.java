package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.BucketClassifierImpl;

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

    public static String getValue(BucketClassifier e) {
        return e != null ? e.value() : null;
    }

    public static BucketClassifier fromValue(String value) {
        BucketClassifier code = StringENUM.fromValue(value, BucketClassifierEnum.class);
        if (code == null) {
            code = new BucketClassifierImpl(value);
        }
        return code;
    }
}
