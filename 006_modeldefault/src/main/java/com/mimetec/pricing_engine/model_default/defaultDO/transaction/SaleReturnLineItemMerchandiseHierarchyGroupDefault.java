/*
 * Associates a transaction line item, identified by its sequence number, with a merchandise
 * hierarchy group through a five-part composite key. It also records an effective time, an
 * expiration time and a status code for that association. Equality and hashing depend only on the
 * nested key, which is created once in a constructor and kept in a final field. The key's fields
 * remain changeable through the object getKey returns, while the two timestamps and the status
 * code are plain stored values.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.sql.Timestamp;

/**
 * Default implementation of the data object for 'SaleReturnLineItemMerchandiseHierarchyGroup'
 */
public class SaleReturnLineItemMerchandiseHierarchyGroupDefault extends TxModelDtoBase implements SaleReturnLineItemMerchandiseHierarchyGroup {

    /**
     * Stored by reference, and the getter returns that same object. Since java.sql.Timestamp is
     * mutable, a caller that changes the returned value changes this record too.
     */
    private Timestamp timeStampEffective;
    /**
     * Set independently of timeStampEffective. This class keeps no ordering between the two and
     * accepts null for either.
     */
    private Timestamp timeStampExpiration;
    private String statusCode;
    /**
     * Final and non-null after either constructor. Its five fields decide equality, hashing and
     * part of the printed form.
     */
    final SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey key;

    /**
     * No-arg constructor.
     */
    public SaleReturnLineItemMerchandiseHierarchyGroupDefault() {
        super();
        // All five key fields start as null here, so two instances made with this constructor are
        // equal until their keys are filled in through the setters.
        key = new SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
     * @param merchandiseHierarchyGroupIDQualifier the merchandise hierarchy group ID qualifier
     * @param merchandiseHierarchyGroupID the merchandise hierarchy group ID
     */
    public SaleReturnLineItemMerchandiseHierarchyGroupDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, String merchandiseHierarchyGroupIDQualifier, String merchandiseHierarchyGroupID) {
        super();
        // Passes the five values straight into the key without checks, and null is allowed for any
        // of them.
        key = new SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber, merchandiseHierarchyGroupIDQualifier, merchandiseHierarchyGroupID);
    }

    /**
     * Returns the stored key itself, not a copy, so setting a key field through it changes this
     * object's hash code. Remove the object from any hash-based set or map before doing so.
     */
    @Override
    public SaleReturnLineItemMerchandiseHierarchyGroup.Key getKey() {
        return key;
    }

    /**
     * Matches only the exact same runtime class with an equal key. The timestamps and status code
     * are ignored, so two associations that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final SaleReturnLineItemMerchandiseHierarchyGroupDefault that = (SaleReturnLineItemMerchandiseHierarchyGroupDefault) o;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    static class SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey implements SaleReturnLineItemMerchandiseHierarchyGroup.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;
        private String merchandiseHierarchyGroupIDQualifier;
        private String merchandiseHierarchyGroupID;

        public SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey() {
            super();
        }

        SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, String merchandiseHierarchyGroupIDQualifier, String merchandiseHierarchyGroupID) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
            this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
            this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
        }

        @Override
        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        @Override
        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        @Override
        public String getTransactionID() {
            return transactionID;
        }

        @Override
        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        @Override
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }

        @Override
        public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        @Override
        public String getMerchandiseHierarchyGroupIDQualifier() {
            return merchandiseHierarchyGroupIDQualifier;
        }

        @Override
        public void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier) {
            this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
        }

        @Override
        public String getMerchandiseHierarchyGroupID() {
            return merchandiseHierarchyGroupID;
        }

        @Override
        public void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID) {
            this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
        }

        /**
         * Checks the five fields in key order with null-safe comparisons, where two nulls match
         * and the first differing field ends the check.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey that = (SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            if (retailTransactionLineItemSequenceNumber != null ? !retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null) return false;
            if (merchandiseHierarchyGroupIDQualifier != null ? !merchandiseHierarchyGroupIDQualifier.equals(that.merchandiseHierarchyGroupIDQualifier) : that.merchandiseHierarchyGroupIDQualifier != null) return false;
            return merchandiseHierarchyGroupID != null ? merchandiseHierarchyGroupID.equals(that.merchandiseHierarchyGroupID) : that.merchandiseHierarchyGroupID == null;
        }

        /**
         * Folds the fields in the same order as equals, multiplying by 31 and using 0 for null.
         * For example, businessUnitGroupID 1, a null transaction ID, line item sequence number 2,
         * and a null qualifier and group ID give 1, 31, 963, 29853 and finally 925443. Larger
         * inputs wrap around in int arithmetic.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            result = 31 * result + (merchandiseHierarchyGroupIDQualifier != null ? merchandiseHierarchyGroupIDQualifier.hashCode() : 0);
            result = 31 * result + (merchandiseHierarchyGroupID != null ? merchandiseHierarchyGroupID.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "SaleReturnLineItemMerchandiseHierarchyGroupDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber
                    + ", merchandiseHierarchyGroupIDQualifier=" + merchandiseHierarchyGroupIDQualifier
                    + ", merchandiseHierarchyGroupID=" + merchandiseHierarchyGroupID
                    + "]";
        }
    }

    @Override
    public Timestamp getTimeStampEffective() {
        return timeStampEffective;
    }

    /**
     * Stores the given reference without copying or validating it.
     */
    @Override
    public void setTimeStampEffective(Timestamp timeStampEffective) {
        this.timeStampEffective = timeStampEffective;
    }

    @Override
    public Timestamp getTimeStampExpiration() {
        return timeStampExpiration;
    }

    @Override
    public void setTimeStampExpiration(Timestamp timeStampExpiration) {
        this.timeStampExpiration = timeStampExpiration;
    }

    @Override
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Any string, including null, is accepted as the status code, and it does not affect equality.
     */
    @Override
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Prints the three data fields first and then the key, with null values shown as null.
     */
    @Override
    public String toString() {
        return "SaleReturnLineItemMerchandiseHierarchyGroupDefault [timeStampEffective=" + timeStampEffective
                + ", timeStampExpiration=" + timeStampExpiration
                + ", statusCode=" + statusCode
                + ", key=" + key + "]";
    }
}
