/*
 * Declares the root transaction record: its type code, begin timestamp, workstation and business
 * unit IDs, its categories, and the RetailTransaction detail. Its key, made of the business unit
 * group ID and the transaction ID, is the pair that every other key shown in this package repeats
 * first.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.sql.Timestamp;
import java.util.List;

@SuppressWarnings("unused")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "_class"
)
public interface Transaction extends TxModelDto {
    RetailTransaction getRetailTransaction();
    void setRetailTransaction(RetailTransaction retailTransaction);
    String getTransactionTypeCode();
    void setTransactionTypeCode(String transactionTypeCode);
    Key getKey();
    /**
     * BusinessUnitID is a separate String attribute, distinct from the Long BusinessUnitGroupID in
     * this key.
     */
    interface Key extends KeyDto<Transaction> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
    }
    List<TransactionCategory> getTransactionCategoryList();
    void setTransactionCategoryList(List<TransactionCategory> transactionCategoryList);
    Timestamp getBeginDateTimestamp();
    void setBeginDateTimestamp(Timestamp beginDateTimestamp);
    String getWorkstationID();
    void setWorkstationID(String workstationID);
    String getBusinessUnitID();
    void setBusinessUnitID(String businessUnitID);
}
