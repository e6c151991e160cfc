package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * The code representing an item unit of measure; not to be compared by == (use {@link #is} method or {@link #value}).<br/>
 * <p/>
 * <P><B>Description:</B><BR>
 * A code for unit of measure.<BR>
 */
public interface UnitOfMeasureCode extends ValueTypeEnum<UnitOfMeasureCode> {

}
