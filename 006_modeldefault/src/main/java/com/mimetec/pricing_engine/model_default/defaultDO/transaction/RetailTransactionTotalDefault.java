/*
 * Represents one total of a transaction, made of a composite key of business unit group,
 * transaction and total type code plus a single amount. Identity comes from the key alone, so
 * equals and hashCode ignore the amount, and two totals of the same type in the same transaction
 * are equal whatever their amounts. The key is created once per constructor and kept in a final
 * field. Its values can still be changed through the setters on the object getKey returns.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionTotal;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'RetailTransactionTotal'
 */
public class RetailTransactionTotalDefault extends TxModelDtoBase implements RetailTransactionTotal {

    /**
     * Not part of identity and stored as given, so null and any scale are accepted.
     */
    private BigDecimal amount;
    final RetailTransactionTotalDefaultKey key;

    /**
     * No-arg constructor.
     */
    public RetailTransactionTotalDefault() {
        super();
        // Leaves all three key fields null, so such instances are equal to each other and hash to
        // 0 until the key is filled.
        key = new RetailTransactionTotalDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param transactionTotalTypeCode the transaction total type code
     */
    public RetailTransactionTotalDefault(Long businessUnitGroupID, String transactionID, String transactionTotalTypeCode) {
        super();
        key = new RetailTransactionTotalDefaultKey(businessUnitGroupID, transactionID, transactionTotalTypeCode);
    }

    /**
     * Hands out the stored key itself, so changes made through it alter this object's equality and
     * hash code.
     */
    @Override
    public RetailTransactionTotal.Key getKey() {
        return key;
    }

    /**
     * Compares the runtime class and then the key, and the amount takes no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RetailTransactionTotalDefault that = (RetailTransactionTotalDefault) o;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    static class RetailTransactionTotalDefaultKey implements RetailTransactionTotal.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private String transactionTotalTypeCode;

        public RetailTransactionTotalDefaultKey() {
            super();
        }

        RetailTransactionTotalDefaultKey(Long businessUnitGroupID, String transactionID, String transactionTotalTypeCode) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.transactionTotalTypeCode = transactionTotalTypeCode;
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
        public String getTransactionTotalTypeCode() {
            return transactionTotalTypeCode;
        }

        @Override
        public void setTransactionTotalTypeCode(String transactionTotalTypeCode) {
            this.transactionTotalTypeCode = transactionTotalTypeCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final RetailTransactionTotalDefaultKey that = (RetailTransactionTotalDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            return transactionTotalTypeCode != null ? transactionTotalTypeCode.equals(that.transactionTotalTypeCode) : that.transactionTotalTypeCode == null;
        }

        /**
         * Uses a multiplier of 31 with 0 for null fields. For example, with the first two fields
         * null and a type code of "A", the result goes 0, then 0, then 65, which is the hash of
         * that one-character string.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (transactionTotalTypeCode != null ? transactionTotalTypeCode.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionTotalDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", transactionTotalTypeCode=" + transactionTotalTypeCode
                    + "]";
        }
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Replaces the amount without touching the key, so the object's place in a hashed collection
     * is unaffected.
     */
    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Prints the amount and then the key, each through its own toString.
     */
    @Override
    public String toString() {
        return "RetailTransactionTotalDefault [amount=" + amount
                + ", key=" + key + "]";
    }
}
