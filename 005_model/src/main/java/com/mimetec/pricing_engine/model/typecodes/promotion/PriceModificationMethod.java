/*
 * Declares no members of its own; it binds ValueTypeEnum to itself for price-modification codes.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

public interface PriceModificationMethod extends ValueTypeEnum<PriceModificationMethod> {
}
