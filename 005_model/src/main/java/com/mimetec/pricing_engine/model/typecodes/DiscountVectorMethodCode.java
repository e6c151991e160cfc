/*
 * Value-coded discount vector method type, implemented by the enum and by free-form codes.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface DiscountVectorMethodCode extends ValueTypeEnum<DiscountVectorMethodCode> {
}
