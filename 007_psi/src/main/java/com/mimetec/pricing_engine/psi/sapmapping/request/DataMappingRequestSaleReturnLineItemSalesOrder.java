/*
 * Builds a sales order record for one sale/return line item and attaches it to that item. The line
 * item sequence number and transaction ID are copied from the line item's key, so the record
 * identifies its owning item. The delivery type code is stored as given.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemSalesOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestSaleReturnLineItemSalesOrder {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(DataMappingRequestSaleReturnLineItemSalesOrder.class);

    private final ITransactionFactory transactionFactory;

    public DataMappingRequestSaleReturnLineItemSalesOrder(final ITransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }

    /**
     * The delivery type code is passed through without any check, so null or any string is stored
     * as is.
     */
    public void mapSaleReturnLineItemSalesOrder(final SaleReturnLineItem saleReturnLineItem,
                                                final String salesOrderDeliveryTypeCode){
        final SaleReturnLineItemSalesOrder saleReturnLineItemSalesOrder =
                transactionFactory.createSaleReturnLineItemSalesOrder();
        saleReturnLineItemSalesOrder.getKey().setRetailTransactionLineItemSequenceNumber(
                saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        saleReturnLineItemSalesOrder.getKey().setTransactionID(saleReturnLineItem.getKey().getTransactionID());
        saleReturnLineItemSalesOrder.setSalesOrderDeliveryTypeCode(salesOrderDeliveryTypeCode);
        // The code goes through SecureLogger rather than a plain debug call.
        SecureLogger.debug(LOGGER, "Mapped: SalesOrderDeliveryTypeCode - {}", salesOrderDeliveryTypeCode);
        // The record is set as the line item's single sales order, not appended to a list.
        saleReturnLineItem.setSaleReturnLineItemSalesOrder(saleReturnLineItemSalesOrder);
    }
}
