/*
 * Declares a category code attached to a transaction. The category lives entirely in its key,
 * which adds TransactionCategoryCode to the transaction's two key fields, so one transaction's
 * categories are told apart by code.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

@SuppressWarnings("unused")
public interface TransactionCategory extends TxModelDto {
    Key getKey();

    interface Key extends KeyDto<TransactionCategory> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        String getTransactionCategoryCode();
        void setTransactionCategoryCode(String transactionCategoryCode);
    }
}
