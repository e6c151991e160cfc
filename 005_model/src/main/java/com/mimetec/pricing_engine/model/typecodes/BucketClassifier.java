/*
 * Marker type for bucket classifiers, adding nothing to ValueTypeEnum.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface BucketClassifier extends ValueTypeEnum<BucketClassifier> {
}
