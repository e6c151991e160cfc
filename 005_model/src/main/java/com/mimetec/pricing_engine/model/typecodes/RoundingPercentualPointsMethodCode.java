/*
 * Value-coded AFTER or BEFORE choice for percentual points rounding.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface RoundingPercentualPointsMethodCode extends ValueTypeEnum<RoundingPercentualPointsMethodCode> {
}
