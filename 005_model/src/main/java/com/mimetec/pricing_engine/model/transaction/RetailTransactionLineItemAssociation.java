/*
 * Links one line item to another line, which can be in another business unit group. The key holds
 * the source group, transaction and line, the target group and line, and an association type code.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

public interface RetailTransactionLineItemAssociation extends TxModelDto {
    Key getKey();

    /**
     * The target transaction ID is a plain property, not a key field. Two links that differ only
     * in target transaction have equal keys.
     */
    String getToTransactionID();

    void setToTransactionID(String toTransactionID);

    interface Key extends KeyDto<RetailTransactionLineItemAssociation> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        Short getLineItemSequenceNumber();

        void setLineItemSequenceNumber(Short lineItemSequenceNumber);

        Short getToLineItemSequenceNumber();

        void setToLineItemSequenceNumber(Short toLineItemSequenceNumber);

        String getLineItemAssociationTypeCode();

        void setLineItemAssociationTypeCode(String lineItemAssociationTypeCode);

        Long getToBusinessUnitGroupID();

        void setToBusinessUnitGroupID(Long groupID);
    }
}
