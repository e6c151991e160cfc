/*
 * Declares one total amount of a transaction, stored per total type code under the transaction's
 * key.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

@SuppressWarnings("unused")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "_class"
)
public interface RetailTransactionTotal extends TxModelDto {
    Key getKey();

    /**
     * The amount is a nullable BigDecimal, so an unset total reads as null rather than zero.
     */
    BigDecimal getAmount();
    void setAmount(BigDecimal amount);

    /**
     * TransactionTotalTypeCode is added to the transaction's two key fields, so the totals of one
     * transaction are told apart by type code.
     */
    interface Key extends KeyDto<RetailTransactionTotal> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        String getTransactionTotalTypeCode();
        void setTransactionTotalTypeCode(String transactionTotalTypeCode);
    }
}
