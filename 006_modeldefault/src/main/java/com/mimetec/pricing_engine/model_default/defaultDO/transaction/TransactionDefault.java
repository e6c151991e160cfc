/*
 * Represents a transaction header: type code, category list, begin timestamp, workstation and
 * business unit. It has an optional link to a retail transaction and an extension mapping object
 * that every constructor creates. Identity lies in a two-part key of business unit group and
 * transaction ID. Unlike the line item records, this key can be replaced through setKey, and the
 * no-argument constructor leaves it null. toString gives a short form, while
 * appendComplexDescription writes a fuller description and passes the same builder to a linked
 * retail transaction so its description lands inline.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.transaction.TransactionCategory;
import com.mimetec.pricing_engine.model_default.defaultDO.AnyMappingExtensionDTO;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.sql.Timestamp;
import java.util.List;

public class TransactionDefault extends TxModelDtoBase implements Transaction {
    private RetailTransaction retailTransaction;
    private String transactionTypeCode;
    private List<TransactionCategory> transactionCategoryList;
    private Timestamp beginDateTimestamp;
    private String workstationID;
    /**
     * Created in both constructors and never reassigned in this class, so
     * getAnyMappingExtensionDTO never returns null.
     */
    private AnyMappingExtensionDTO anyMappingExtensionDTO;
    private String businessUnitID;

    /**
     * Not final. It is null after the no-argument constructor until setKey is called, and it can
     * be replaced later.
     */
    TransactionDefaultKey key;

    /**
     * Leaves key null, so getKey returns null, and two transactions built this way count as equal
     * with hash 0.
     */
    public TransactionDefault() {
        this.anyMappingExtensionDTO = new AnyMappingExtensionDTO();
    }

    public TransactionDefault(Long businessUnitGroupID, String transactionID) {
        key = new TransactionDefaultKey(businessUnitGroupID, transactionID);
        anyMappingExtensionDTO = new AnyMappingExtensionDTO();
    }

    @Override
    public Key getKey() {
        return key;
    }

    /**
     * Replacing the key changes what equals and hashCode return, so a transaction already held in
     * a hash-based collection may no longer be found after this call.
     */
    public void setKey(TransactionDefaultKey key) {
        this.key = key;
    }

    /**
     * Equality rests on the exact class and the key alone. With both keys null, two transactions
     * are equal; with only one null, they are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransactionDefault that = (TransactionDefault) o;

        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Two-part identity; the line item keys in this package carry these same two parts plus their
     * sequence numbers.
     */
    static class TransactionDefaultKey implements Key {
        private Long businessUnitGroupID;
        private String transactionID;

        public TransactionDefaultKey() {
        }

        TransactionDefaultKey(Long businessUnitGroupID, String transactionID) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
        }

        @Override
        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }


        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }


        @Override
        public String getTransactionID() {
            return transactionID;
        }


        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TransactionDefaultKey that = (TransactionDefaultKey) o;

            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            return !(transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null);

        }

        /**
         * Folds both parts with multiplier 31, counting a null part as 0. For businessUnitGroupID
         * 1L and transactionID null the result is 31.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "TransactionDefaultKey" + "[" + "businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID + ']';
        }

    }

    @Override
    public RetailTransaction getRetailTransaction() {
        return retailTransaction;
    }


    public void setRetailTransaction(RetailTransaction retailTransaction) {
        this.retailTransaction = retailTransaction;
    }


    @Override
    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }


    public void setTransactionTypeCode(String transactionTypeCode) {
        this.transactionTypeCode = transactionTypeCode;
    }


    @Override
    public List<TransactionCategory> getTransactionCategoryList() {
        return transactionCategoryList;
    }


    /**
     * Stores the caller's list reference itself, and the getter hands back that same reference, so
     * later changes to the list show through this transaction.
     */
    public void setTransactionCategoryList(List<TransactionCategory> transactionCategoryList) {
        this.transactionCategoryList = transactionCategoryList;
    }


    @Override
    public Timestamp getBeginDateTimestamp() {
        return beginDateTimestamp;
    }


    public void setBeginDateTimestamp(Timestamp beginDateTimestamp) {
        this.beginDateTimestamp = beginDateTimestamp;
    }


    @Override
    public String getWorkstationID() {
        return workstationID;
    }


    public void setWorkstationID(String workstationID) {
        this.workstationID = workstationID;
    }


    @Override
    public String getBusinessUnitID() {
        return businessUnitID;
    }


    public void setBusinessUnitID(String businessUnitID) {
        this.businessUnitID = businessUnitID;
    }


    /**
     * Shows only workstation, key and extension object; appendComplexDescription covers the
     * remaining fields.
     */
    @Override
    public String toString() {
        return "TransactionDefault[workstation=" + workstationID + ", key=" + key + ", anyMappingExtension=" + anyMappingExtensionDTO + ']';
    }

    public AnyMappingExtensionDTO getAnyMappingExtensionDTO() {
        return anyMappingExtensionDTO;
    }

    /**
     * Appends to the given builder, or to a new one when it is null, and returns that same builder
     * so calls can be chained. A linked RetailTransactionDefault writes its own complex
     * description into the builder at this point. Any other retail transaction goes in through its
     * toString, and a missing one appears as null. The text closes with a bracket followed by a
     * space.
     */
    public StringBuilder appendComplexDescription(StringBuilder sb) {
        StringBuilder sb2 = sb!=null?sb:new StringBuilder();
        sb2.append("TransactionDefault[key=");
        sb2.append(key);
        sb2.append(", workstationID=");
        sb2.append(workstationID);
        sb2.append(", businessUnitID=");
        sb2.append(businessUnitID);

        sb2.append(", retailTransaction=");
        if (retailTransaction!=null && retailTransaction instanceof RetailTransactionDefault) {
            ((RetailTransactionDefault) retailTransaction).appendComplexDescription(sb2);
        } else {
            sb2.append(retailTransaction);
        }

        sb2.append(", transactionTypeCode=");
        sb2.append(transactionTypeCode);

        sb2.append(", transactionCategoryList=");
        sb2.append(transactionCategoryList);

        sb2.append(", beginDateTimestamp=");
        sb2.append(beginDateTimestamp);

        sb2.append(", anyMappingExtension=");
        sb2.append(anyMappingExtensionDTO);

        sb2.append("] ");
        return sb2;

    }

}
