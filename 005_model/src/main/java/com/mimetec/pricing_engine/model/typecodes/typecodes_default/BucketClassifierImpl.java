package com.mimetec.pricing_engine.model.typecodes.typecodes_default;

import com.mimetec.pricing_engine.model.typecodes.BucketClassifier;

public class BucketClassifierImpl implements BucketClassifier {

    private final String value;

    public BucketClassifierImpl(String value) {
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
