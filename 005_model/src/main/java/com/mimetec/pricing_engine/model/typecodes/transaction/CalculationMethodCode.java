package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * Calculation method code.
 * <p/>
 * <P><B>Description:</B><BR>
 * A code describing how a price was calculated.
 */
public interface CalculationMethodCode extends ValueTypeEnum<CalculationMethodCode> {

}
