/*
 * Declares a promotion trigger recorded for a whole transaction; it inherits its trigger data from
 * ManualPromotionTrigger and adds a key.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

@SuppressWarnings("unused")
public interface RetailTransactionPromotionTrigger extends ManualPromotionTrigger {
    Key getKey();

    /**
     * The key is the transaction's two key fields plus a Short trigger sequence number, so one
     * transaction can hold several triggers.
     */
    interface Key extends KeyDto<RetailTransactionPromotionTrigger> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Short getTriggerSequenceNumber();
        void setTriggerSequenceNumber(Short triggerSequenceNumber);
    }
}
