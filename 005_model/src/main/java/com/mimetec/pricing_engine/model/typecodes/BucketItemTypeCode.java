/*
 * Marker type for bucket item type codes, adding nothing to ValueTypeEnum.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface BucketItemTypeCode extends ValueTypeEnum<BucketItemTypeCode> {
}
