/*
 * Marker type for additional price type codes, adding nothing to ValueTypeEnum.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface AdditionalPriceTypeCode extends ValueTypeEnum<AdditionalPriceTypeCode> {
}
