/*
 * Value-coded time validation method, implemented by the enum and by free-form codes.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface TimeValidationMethodCode extends ValueTypeEnum<TimeValidationMethodCode> {
}
