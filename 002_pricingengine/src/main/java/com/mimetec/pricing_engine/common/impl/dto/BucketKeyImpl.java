/*
 * Pairs a bucket classifier with a bucket item type code into a composite key whose fields are set
 * only by the constructor.
 */
package com.mimetec.pricing_engine.common.impl.dto;

import com.mimetec.pricing_engine.api.dto.BucketKey;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifier;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;

import java.util.Objects;

public class BucketKeyImpl implements BucketKey {

    private BucketClassifier bucketClassifier;
    private BucketItemTypeCode bucketItemTypeCode;

    public BucketKeyImpl(BucketClassifier bucketClassifier, BucketItemTypeCode bucketItemTypeCode) {
        this.bucketClassifier = bucketClassifier;
        this.bucketItemTypeCode = bucketItemTypeCode;
    }

    public BucketClassifier getBucketClassifier() {
        return bucketClassifier;
    }

    public BucketItemTypeCode getBucketItemTypeCode() {
        return bucketItemTypeCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so a subclass instance never compares equal to this
        // one.
        if (o == null || getClass() != o.getClass()) return false;
        BucketKeyImpl bucketKeyImpl = (BucketKeyImpl) o;
        // Equality delegates to each field's is method rather than equals, while hashCode uses
        // Objects.hash over the same two fields.
        return bucketClassifier.is(bucketKeyImpl.bucketClassifier) && bucketItemTypeCode.is(bucketKeyImpl.bucketItemTypeCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bucketClassifier, bucketItemTypeCode);
    }

    @Override
    public String toString() {
        return "BucketKeyImpl [bucketClassifier=" + bucketClassifier + ", bucketItemTypeCode=" + bucketItemTypeCode + "]";
    }
}
