package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * The code that determines the type of a line item : sale, return, etc. Never compare using == operator.
 * <p/>
 * <P><B>Description:</B><BR>
 * a code to determine line item type.
 */
public interface RetailTransactionLineItemTypeCode extends ValueTypeEnum<RetailTransactionLineItemTypeCode> {

}
