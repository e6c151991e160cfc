/*
 * Declares a promotion trigger recorded on a single transaction line item; it inherits its trigger
 * data from ManualPromotionTrigger.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

@SuppressWarnings("unused")
public interface SaleReturnLineItemPromotionTrigger extends ManualPromotionTrigger {
    Key getKey();

    interface Key extends KeyDto<SaleReturnLineItemPromotionTrigger> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Short getRetailTransactionLineItemSequenceNumber();
        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
        Short getTriggerSequenceNumber();
        void setTriggerSequenceNumber(Short triggerSequenceNumber);
    }
}
