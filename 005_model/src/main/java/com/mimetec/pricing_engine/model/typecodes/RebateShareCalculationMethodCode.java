/*
 * Value-coded rebate share calculation method, covering enum constants and free-form codes.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface RebateShareCalculationMethodCode extends ValueTypeEnum<RebateShareCalculationMethodCode> {
}
