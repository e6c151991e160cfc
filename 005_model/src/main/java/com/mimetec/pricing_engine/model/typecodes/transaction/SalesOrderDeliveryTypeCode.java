package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * The code determining type of delivery: own store, delivery, etc; never use == for comparison.<br/>
 * <p/>
 * <P><B>Description:</B><BR>
 * A code for sales order delivery type:<BR>
 */
public interface SalesOrderDeliveryTypeCode extends ValueTypeEnum<SalesOrderDeliveryTypeCode> {

}
