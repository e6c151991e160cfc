/*
 * Holds the identity of a manufacturer coupon validation record within a transaction as a
 * composite key and nothing else. The outer object carries no data fields of its own, and its
 * equals and hashCode delegate entirely to the nested key. Both constructors create the key once
 * and store it in a final field, so the key object is never replaced, though its four fields can
 * still be changed through the setters reached via getKey. Callers either pass all four
 * identifying values to the constructor or start from the no-arg form and fill the key through
 * those setters.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponValidation;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

/**
 * Default implementation of the data object for 'RetailTransactionManufacturerCouponValidation'
 */
public class RetailTransactionManufacturerCouponValidationDefault extends TxModelDtoBase implements RetailTransactionManufacturerCouponValidation {

    /**
     * Created once in each constructor and never reassigned. Its field values alone decide
     * equality, hashing and the printed form.
     */
    final RetailTransactionManufacturerCouponValidationDefaultKey key;

    /**
     * No-arg constructor.
     */
    public RetailTransactionManufacturerCouponValidationDefault() {
        super();
        // Every key field starts as null here, so two instances built this way compare equal and
        // both hash to 0 until the key setters are used.
        key = new RetailTransactionManufacturerCouponValidationDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param manufacturerCouponScanCode the scan code (GS1 barcode) of the manufacturer coupon
     * @param saleLineItemSequenceNumber sequence number of the sale line item
     */
    public RetailTransactionManufacturerCouponValidationDefault(Long businessUnitGroupID, String transactionID, String manufacturerCouponScanCode, Short saleLineItemSequenceNumber) {
        super();
        // Passes all four values straight into the key without checks, and any of them may be
        // null.
        key = new RetailTransactionManufacturerCouponValidationDefaultKey(businessUnitGroupID, transactionID, manufacturerCouponScanCode, saleLineItemSequenceNumber);
    }

    /**
     * Returns the live key rather than a copy, so calling its setters changes this object's
     * identity. Doing that while the object sits in a hash-based set or map leaves it filed under
     * its old hash code.
     */
    @Override
    public RetailTransactionManufacturerCouponValidation.Key getKey() {
        return key;
    }

    /**
     * Two objects are equal only when they have exactly the same runtime class and equal keys.
     * Because of the getClass test, a subclass instance never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RetailTransactionManufacturerCouponValidationDefault that = (RetailTransactionManufacturerCouponValidationDefault) o;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    static class RetailTransactionManufacturerCouponValidationDefaultKey implements RetailTransactionManufacturerCouponValidation.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private String manufacturerCouponScanCode;
        private Short saleLineItemSequenceNumber;

        public RetailTransactionManufacturerCouponValidationDefaultKey() {
            super();
        }

        RetailTransactionManufacturerCouponValidationDefaultKey(Long businessUnitGroupID, String transactionID, String manufacturerCouponScanCode, Short saleLineItemSequenceNumber) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.manufacturerCouponScanCode = manufacturerCouponScanCode;
            this.saleLineItemSequenceNumber = saleLineItemSequenceNumber;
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
        public String getManufacturerCouponScanCode() {
            return manufacturerCouponScanCode;
        }

        @Override
        public void setManufacturerCouponScanCode(String manufacturerCouponScanCode) {
            this.manufacturerCouponScanCode = manufacturerCouponScanCode;
        }

        @Override
        public Short getSaleLineItemSequenceNumber() {
            return saleLineItemSequenceNumber;
        }

        @Override
        public void setSaleLineItemSequenceNumber(Short saleLineItemSequenceNumber) {
            this.saleLineItemSequenceNumber = saleLineItemSequenceNumber;
        }

        /**
         * Compares the four fields in turn, treating two nulls as equal and stopping at the first
         * difference.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final RetailTransactionManufacturerCouponValidationDefaultKey that = (RetailTransactionManufacturerCouponValidationDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            if (manufacturerCouponScanCode != null ? !manufacturerCouponScanCode.equals(that.manufacturerCouponScanCode) : that.manufacturerCouponScanCode != null) return false;
            return saleLineItemSequenceNumber != null ? saleLineItemSequenceNumber.equals(that.saleLineItemSequenceNumber) : that.saleLineItemSequenceNumber == null;
        }

        /**
         * Folds the four fields with a multiplier of 31, counting null as 0 and using each
         * wrapper's own hash. For example, businessUnitGroupID 1, a null transaction ID and scan
         * code, and sequence number 3 give 1, then 31, then 961, then 961 * 31 + 3 = 29794. Larger
         * values simply wrap around in int arithmetic.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (manufacturerCouponScanCode != null ? manufacturerCouponScanCode.hashCode() : 0);
            result = 31 * result + (saleLineItemSequenceNumber != null ? saleLineItemSequenceNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionManufacturerCouponValidationDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", manufacturerCouponScanCode=" + manufacturerCouponScanCode
                    + ", saleLineItemSequenceNumber=" + saleLineItemSequenceNumber
                    + "]";
        }
    }

    /**
     * Shows only the key, since the class has no other fields, and a null key field prints as the
     * word null.
     */
    @Override
    public String toString() {
        return "RetailTransactionManufacturerCouponValidationDefault [key=" + key + "]";
    }
}
