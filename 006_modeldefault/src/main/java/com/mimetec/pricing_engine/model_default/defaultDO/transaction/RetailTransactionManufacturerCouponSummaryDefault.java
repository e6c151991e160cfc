/*
 * Records one manufacturer coupon scanned into a transaction together with what was applied of it:
 * applied and interval counts, input count, total amount, offer and company codes, and a list of
 * validations per sale line item. Its identity lives in a nested key of business unit group,
 * transaction ID and coupon scan code, and equals and hashCode use only that key. All other fields
 * are plain getter and setter pairs that store and return values as given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponValidation;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * Default implementation of the data object for 'RetailTransactionManufacturerCouponSummary': a GS1 manufacturer
 * coupon scanned into the transaction, and what the engine applied of it.
 */
public class RetailTransactionManufacturerCouponSummaryDefault extends TxModelDtoBase implements RetailTransactionManufacturerCouponSummary {


    /**
     * Every field here starts as null, the counts and the validation list included.
     */
    private BigDecimal appliedCount;
    private BigDecimal appliedIntervalCount;
    private BigDecimal totalAmount;
    private BigDecimal inputCount;
    private String manufacturerOfferCode;
    private String manufacturerCompanyCode;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * later changes to that list show up through this object; it is null until it is set.
     */
    private List<RetailTransactionManufacturerCouponValidation> saleLineItemValidationList;
    private RetailTransactionManufacturerCouponSummaryDefaultKey key;


    public RetailTransactionManufacturerCouponSummaryDefault() {
        // Leaves all three key parts null; two objects built this way are equal to each other.
        key = new RetailTransactionManufacturerCouponSummaryDefaultKey();
    }


    public RetailTransactionManufacturerCouponSummaryDefault(Long businessUnitGroupID, String transactionID, String manufacturerCouponScanCode) {
        // The three arguments are stored as given, nulls included.
        key = new RetailTransactionManufacturerCouponSummaryDefaultKey(businessUnitGroupID, transactionID, manufacturerCouponScanCode);
    }

    /**
     * Returns the live key rather than a copy, so changing its parts changes this object's
     * equality and hash code.
     */
    public RetailTransactionManufacturerCouponSummary.Key getKey() {
        return key;
    }


    /**
     * Only the key counts: two summaries with the same business unit group, transaction and scan
     * code are equal whatever their counts or amounts, so a HashSet of them keeps at most one per
     * scan code in a transaction. The getClass check keeps subclass instances unequal to instances
     * of this class.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        RetailTransactionManufacturerCouponSummaryDefault that = (RetailTransactionManufacturerCouponSummaryDefault) o;

        return key != null ? key.equals(that.key) : that.key == null;

    }

    /**
     * Stays consistent with equals by delegating to the key, and returns 0 for a null key. The key
     * parts should be set before the object is hashed, because changing them afterwards changes
     * the hash code.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Mutable holder of the three identity parts. It is static, so it can be compared without its
     * summary.
     */
    static class RetailTransactionManufacturerCouponSummaryDefaultKey implements RetailTransactionManufacturerCouponSummary.Key {

        private Long businessUnitGroupID;
        private String transactionID;
        private String manufacturerCouponScanCode;



        public RetailTransactionManufacturerCouponSummaryDefaultKey() {

        }

        RetailTransactionManufacturerCouponSummaryDefaultKey(Long businessUnitGroupID, String transactionID, String manufacturerCouponScanCode) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.manufacturerCouponScanCode = manufacturerCouponScanCode;
        }


        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        public String getManufacturerCouponScanCode() {
            return manufacturerCouponScanCode;
        }

        public void setManufacturerCouponScanCode(String manufacturerCouponScanCode) {
            this.manufacturerCouponScanCode = manufacturerCouponScanCode;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o)
                return true;
            if(o == null || getClass() != o.getClass())
                return false;

            RetailTransactionManufacturerCouponSummaryDefaultKey that = (RetailTransactionManufacturerCouponSummaryDefaultKey) o;

            // Parts are checked in order, and the first mismatch returns false; null matches only
            // null.
            if(businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if(transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            return manufacturerCouponScanCode != null ? manufacturerCouponScanCode.equals(that.manufacturerCouponScanCode) : that.manufacturerCouponScanCode == null;

        }

        @Override
        public int hashCode() {
            // Uses the multiply-by-31 scheme with 0 for null parts. For example,
            // businessUnitGroupID 5 with both strings null gives 5, then 155, then 4805.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (manufacturerCouponScanCode != null ? manufacturerCouponScanCode.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Shows all three parts. The summary's own toString includes this text as its last
            // entry.
            return "RetailTransactionManufacturerCouponSummaryDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID=" + transactionID + ", manufacturerCouponScanCode=" + manufacturerCouponScanCode + "]";
        }
    }

    public BigDecimal getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(BigDecimal appliedCount) {
        this.appliedCount = appliedCount;
    }

    public BigDecimal getAppliedIntervalCount() {
        return appliedIntervalCount;
    }

    public void setAppliedIntervalCount(BigDecimal appliedIntervalCount) {
        this.appliedIntervalCount = appliedIntervalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getInputCount() {
        return inputCount;
    }

    public void setInputCount(BigDecimal inputCount) {
        this.inputCount = inputCount;
    }

    public String getManufacturerOfferCode() {
        return manufacturerOfferCode;
    }

    public void setManufacturerOfferCode(String manufacturerOfferCode) {
        this.manufacturerOfferCode = manufacturerOfferCode;
    }

    public String getManufacturerCompanyCode() {
        return manufacturerCompanyCode;
    }

    public void setManufacturerCompanyCode(String manufacturerCompanyCode) {
        this.manufacturerCompanyCode = manufacturerCompanyCode;
    }

    public List<RetailTransactionManufacturerCouponValidation> getSaleLineItemValidationList() {
        return saleLineItemValidationList;
    }

    public void setSaleLineItemValidationList(List<RetailTransactionManufacturerCouponValidation> saleLineItemValidationList) {
        this.saleLineItemValidationList = saleLineItemValidationList;
    }

    /**
     * The validation list is left out of this text, so two summaries that differ only in their
     * validations print the same.
     */
    @Override
    public String toString() {
        return "RetailTransactionManufacturerCouponSummaryDefault [appliedCount=" + appliedCount + ", appliedIntervalCount=" + appliedIntervalCount + ", totalAmount=" + totalAmount + ", inputCount=" + inputCount + ", manufacturerOfferCode=" + manufacturerOfferCode + ", manufacturerCompanyCode=" + manufacturerCompanyCode + ", key=" + key + "]";
    }
}
