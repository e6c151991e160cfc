/*
 * Models one line of a retail transaction, keyed by the transaction's group and ID plus a line
 * sequence number. A line can hold a sale or return item and lists of price modifications, loyalty
 * rewards and associations to other lines. It also has a type code, void flag, begin timestamp,
 * entry method, workstation data and keyed-offline code. Its child records carry the same three
 * key fields.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.sql.Timestamp;
import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class")
public interface RetailTransactionLineItem extends TxModelDto {
    Key getKey();

    SaleReturnLineItem getSaleReturnLineItem();

    void setSaleReturnLineItem(SaleReturnLineItem saleReturnLineItem);

    List<PriceModificationLineItem> getPriceModificationLineItemList();

    void setPriceModificationLineItemList(List<PriceModificationLineItem> priceModificationLineItemList);

    List<LoyaltyRewardLineItem> getLoyaltyRewardLineItemList();

    void setLoyaltyRewardLineItemList(List<LoyaltyRewardLineItem> loyaltyRewardLineItemList);

    String getRetailTransactionLineItemTypeCode();
    void setRetailTransactionLineItemTypeCode(String code);

    /**
     * This is a Boolean wrapper, so null is possible and is distinct from false. Testing it
     * directly, as in if (getVoidFlag()), throws NullPointerException when it is null.
     */
    Boolean getVoidFlag();

    void setVoidFlag(Boolean voidFlag);

    Timestamp getBeginDateTimestamp();

    void setBeginDateTimestamp(Timestamp beginDateTimestamp);

    String getEntryMethodCode();

    void setEntryMethodCode(String entryMethodCode);

    String getWorkstationID();
    void setWorkstationID(String workstationID);

    String getWorkstationTypeCode();

    void setWorkstationTypeCode(String code);

    String getKeyedOfflineCode();

    void setKeyedOfflineCode(String code);

    List<RetailTransactionLineItemAssociation> getRetailTransactionLineItemAssociationList();
    void setRetailTransactionLineItemAssociationList(
        List<RetailTransactionLineItemAssociation> retailTransactionLineItemAssociationList
    );

    interface Key extends KeyDto<RetailTransactionLineItem> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        /**
         * As a Short, the sequence allows at most 32767 positive line numbers. The factory's key
         * method takes it as a primitive short.
         */
        Short getRetailTransactionLineItemSequenceNumber();

        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
    }
}
