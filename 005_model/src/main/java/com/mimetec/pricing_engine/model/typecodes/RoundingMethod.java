/*
 * Rounding method code that also exposes the java.math RoundingMode it applies.
 */
package com.mimetec.pricing_engine.model.typecodes;

import java.math.RoundingMode;

public interface RoundingMethod extends ValueTypeEnum<RoundingMethod>{
	 public RoundingMode getRoundingMode();
}
