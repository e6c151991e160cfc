/*
 * Declares sales order data for a transaction line item: a requested delivery date plus sales
 * order and delivery type codes.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.sql.Timestamp;

@SuppressWarnings("unused")
public interface SaleReturnLineItemSalesOrder extends TxModelDto {
    Key getKey();

    /**
     * This key has the same three fields as SaleReturnLineItem.Key, which matches the single sales
     * order reference held there.
     */
    interface Key extends KeyDto<SaleReturnLineItemSalesOrder> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Short getRetailTransactionLineItemSequenceNumber();
        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
    }

    /**
     * The delivery date is a Timestamp, so it carries a time of day as well as a date.
     */
    Timestamp getRequestedDeliveryDate();
    void setRequestedDeliveryDate(Timestamp requestedDeliveryDate);
    String getSalesOrderTypeCode();
    void setSalesOrderTypeCode(String salesOrderTypeCode);
    String getSalesOrderDeliveryTypeCode();
    void setSalesOrderDeliveryTypeCode(String salesOrderDeliveryTypeCode);
}
