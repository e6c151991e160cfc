/*
 * Holds per-coupon summary values for one transaction. Each instance is identified by a composite
 * key of business unit group, transaction and coupon number, held in a nested key class. Equality
 * and hashing of the summary delegate entirely to that key, so two instances with the same three
 * key values are equal even when their counts, privilege type or privilege value differ. The
 * no-arg constructor leaves the key null; such instances compare equal to each other and hash to
 * 0.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;

public class RetailTransactionCouponSummaryDefault extends TxModelDtoBase implements RetailTransactionCouponSummary {


    private BigDecimal appliedCount;
    private BigDecimal inputCount;
    private BigDecimal privilegeValue;
    /**
     * Null when built with the no-arg constructor. There is no setter for it here, so only the
     * three-argument constructor assigns it.
     */
    private RetailTransactionCouponSummaryDefaultKey key;
    private String privilegeType;


    public RetailTransactionCouponSummaryDefault() {

    }


    public RetailTransactionCouponSummaryDefault(Long businessUnitGroupID, String transactionID, String couponNumber) {
        key = new RetailTransactionCouponSummaryDefaultKey(businessUnitGroupID, transactionID, couponNumber);
    }

    /**
     * Returns the key object itself, not a copy, so changing it through its setters changes this
     * instance's result for equals and hashCode.
     */
    public RetailTransactionCouponSummary.Key getKey() {
        return key;
    }


    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        // Comparing runtime classes rather than using instanceof means a subclass instance is
        // never equal to a plain instance, even with an equal key.
        if(o == null || getClass() != o.getClass())
            return false;

        RetailTransactionCouponSummaryDefault that = (RetailTransactionCouponSummaryDefault) o;

        // Null-aware comparison: two null keys count as equal, but a null key and a non-null key
        // do not.
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Key values can be changed through the setters below. Do not change a key while its owner
     * sits in a hash-based collection, because its hash would no longer match the bucket it was
     * stored in.
     */
    static class RetailTransactionCouponSummaryDefaultKey implements RetailTransactionCouponSummary.Key {

        private Long businessUnitGroupID;
        private String transactionID;
        private String couponNumber;



        public RetailTransactionCouponSummaryDefaultKey() {

        }

        RetailTransactionCouponSummaryDefaultKey(Long businessUnitGroupID, String transactionID, String couponNumber) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.couponNumber = couponNumber;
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

        public String getCouponNumber() {
            return couponNumber;
        }

        public void setCouponNumber(String couponNumber) {
            this.couponNumber = couponNumber;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o)
                return true;
            if(o == null || getClass() != o.getClass())
                return false;

            RetailTransactionCouponSummaryDefaultKey that = (RetailTransactionCouponSummaryDefaultKey) o;

            if(businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if(transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            return couponNumber != null ? couponNumber.equals(that.couponNumber) : that.couponNumber == null;

        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination with null treated as 0. For example,
            // businessUnitGroupID 1, transactionID "A" and couponNumber null give 1, then
            // 31*1+65=96, then 31*96+0=2976.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (couponNumber != null ? couponNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionCouponSummaryDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID=" + transactionID + ", couponNumber=" + couponNumber + "]";
        }
    }

    public BigDecimal getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(BigDecimal appliedCount) {
        this.appliedCount = appliedCount;
    }

    public BigDecimal getInputCount() {
        return inputCount;
    }

    @Override
    public void setInputCount(BigDecimal inputCount) {
        this.inputCount = inputCount;
    }

    /**
     * The JAXB annotation maps this property to an XML element when the object is bound to XML.
     */
    @XmlElement
    public String getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public BigDecimal getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(BigDecimal privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    @Override
    public String toString() {
        // The key part uses the key's own toString, which prints the three key fields.
        return "RetailTransactionCouponSummaryDefault [appliedCount=" + appliedCount + ", inputCount=" + inputCount + ", privilegeValue=" + privilegeValue + ", key=" + key + ", privilegeType=" + privilegeType + "]";
    }
}
