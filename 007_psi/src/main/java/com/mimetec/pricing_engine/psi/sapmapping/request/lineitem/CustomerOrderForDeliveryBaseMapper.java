/*
 * Handles line items that carry a customer order for delivery. supports claims such items, and the
 * mapping treats each one as a sale item with position type sales order and delivery type
 * delivery. The shared base class does the duplicate check, the base mapping and the price rule
 * normalisation.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request.lineitem;

import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.SalesOrderDeliveryTypeCodeEnum;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestItemBase;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestSaleReturnLineItemSalesOrder;
import com.mimetec.pricing_engine.psi.sapmapping.request.result.RequestMappingResult;
import com.sap.ppengine.client.dto.ItemBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;

public class CustomerOrderForDeliveryBaseMapper extends AbstractSaleReturnLineItemBaseMapper {

    public CustomerOrderForDeliveryBaseMapper(DataMappingRequestSaleReturnLineItemSalesOrder dataMappingRequestSaleReturnLineItemSalesOrder, DataMappingRequestItemBase dataMappingRequestItemBase) {
        super(dataMappingRequestSaleReturnLineItemSalesOrder, dataMappingRequestItemBase);
    }

    /**
     * Takes the customer-order-for-delivery element as the item base. It assumes supports returned
     * true, since a null item base would reach the shared mapping.
     */
    @Override
    public void mapDomainSpecificLineItemToInternalModel(LineItemDomainSpecific lineItem,
                                                         RetailTransaction retailTransaction,
                                                         RetailTransactionLineItem retailTransactionLineItem,
                                                         RequestMappingResult requestMappingResult) {

        ItemBase itemBase = lineItem.getCustomerOrderForDelivery();

        mapDomainSpecificItem(itemBase, retailTransaction, retailTransactionLineItem, requestMappingResult,
                SaleReturnLineItemActionCodeEnum.SALE_ITEM, PositionTypeEnum.SALES_ORDER, SalesOrderDeliveryTypeCodeEnum.DELIVERY);
    }

    /**
     * True exactly when the line item has a customer order for delivery; the mapping above relies
     * on that element being present.
     */
    @Override
    public boolean supports(LineItemDomainSpecific lineItem) {
        return lineItem.getCustomerOrderForDelivery() != null;
    }
}
