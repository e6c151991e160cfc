package com.mimetec.pricing_engine.psi.sapmapping;

import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.psi.sapmapping.request.result.RequestMappingResult;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;

/**
 * Interface for mapping SaleReturnLineItemBase attributes from web service beans to internal model. Plugin can be used for mapping from request object to internal model.
 */
public interface SaleReturnLineItemBaseMapper extends PCEPlugin<LineItemDomainSpecific> {

    /**
     * Maps object from sap model LineItemDomainSpecific to the internal model.
     * 
     * @param lineItemDomainSpecific
     *        web service object LineItemDomainSpecific
     * @param retailTransaction
     *        retail transaction
     * @param retailTransactionSaleLineItem
     *        internal line item
     * @param requestMappingResult
     *        request mapping result
     */
    void mapDomainSpecificLineItemToInternalModel(LineItemDomainSpecific lineItemDomainSpecific, RetailTransaction retailTransaction, RetailTransactionLineItem retailTransactionSaleLineItem, RequestMappingResult requestMappingResult);

}
