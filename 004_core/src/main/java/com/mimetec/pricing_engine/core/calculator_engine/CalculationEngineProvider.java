/*
 * Builds a new CalculationEngine on each call, from the given precision, rounding mode and scale
 * or from its default constructor.
 */
package com.mimetec.pricing_engine.core.calculator_engine;

import java.math.RoundingMode;

public class CalculationEngineProvider {

	public CalculationEngine getGenericEngine(int precision, RoundingMode roundingMode, int scale) {
		return new CalculationEngine(precision, roundingMode, scale);
	}

	public CalculationEngine getDefaultEngine() {
		return new CalculationEngine();
	}
}
