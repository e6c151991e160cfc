/*
 * Declares a link from a transaction line item to one merchandise hierarchy group, with effective
 * and expiration timestamps and a status code.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.sql.Timestamp;

@SuppressWarnings("unused")
public interface SaleReturnLineItemMerchandiseHierarchyGroup extends TxModelDto {
    Key getKey();

    /**
     * The key repeats the line item's three key fields and adds the group qualifier and ID. One
     * line can therefore belong to several groups, including groups under different qualifiers.
     */
    interface Key extends KeyDto<SaleReturnLineItemMerchandiseHierarchyGroup> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Short getRetailTransactionLineItemSequenceNumber();
        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
        String getMerchandiseHierarchyGroupIDQualifier();
        void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier);
        String getMerchandiseHierarchyGroupID();
        void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID);
    }

    /**
     * Both timestamps are object types and may be null, and nothing here requires the effective
     * time to precede the expiration.
     */
    Timestamp getTimeStampEffective();
    void setTimeStampEffective(Timestamp timeStampEffective);
    Timestamp getTimeStampExpiration();
    void setTimeStampExpiration(Timestamp timeStampExpiration);
    String getStatusCode();
    void setStatusCode(String statusCode);
}
