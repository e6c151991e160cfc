package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * Retail transaction line item action code : sale, return, etc; never use == for comparison.<br/>
 * <p/>
 * <P><B>Description:</B><BR>
 * a code for retail transaction line item action:
 */
public interface SaleReturnLineItemActionCode extends ValueTypeEnum<SaleReturnLineItemActionCode> {

}
