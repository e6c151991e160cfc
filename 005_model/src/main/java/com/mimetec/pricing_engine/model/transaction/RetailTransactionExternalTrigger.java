/*
 * Holds an external trigger of a transaction, identified by its trigger type code within the
 * transaction, and carries a trigger amount. The key allows one record per type code per
 * transaction.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

/**
 * Jackson writes and reads a "_class" property to restore the concrete class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class")
public interface RetailTransactionExternalTrigger extends TxModelDto {
    Key getKey();

    BigDecimal getTriggerAmount();

    void setTriggerAmount(BigDecimal triggerAmount);

    interface Key extends KeyDto<RetailTransactionExternalTrigger> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        String getTriggerTypeCode();

        void setTriggerTypeCode(String triggerTypeCode);
    }
}
