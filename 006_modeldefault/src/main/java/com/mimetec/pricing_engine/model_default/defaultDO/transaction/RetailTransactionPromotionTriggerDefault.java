/*
 * Represents a promotion trigger recorded in a transaction. It pairs a composite key of business
 * unit group, transaction and trigger sequence number with eight data fields: trigger type and
 * value, privilege type and value, a reason code and description, a reference and a sequence
 * addend. Identity rests on the key alone, because equals and hashCode consult only the nested
 * key, so two objects with the same key but different trigger or privilege data are equal. The key
 * is built once in a constructor and kept in a final field, while its own fields and all data
 * fields stay changeable through plain setters.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'RetailTransactionPromotionTrigger'
 */
public class RetailTransactionPromotionTriggerDefault extends TxModelDtoBase implements RetailTransactionPromotionTrigger {

    private String triggerType;
    private String triggerValue;
    private String privilegeType;
    /**
     * Kept out of equals and hashCode, like every data field here, so changing it never moves the
     * object in a hashed collection.
     */
    private BigDecimal privilegeValue;
    private String reasonCode;
    private String reasonDescription;
    private String reference_;
    /**
     * Stored and returned without any arithmetic in this class. It is separate from the key's
     * triggerSequenceNumber and is not part of identity.
     */
    private Long triggerSequenceAddend;
    /**
     * Never reassigned after construction. Because getKey hands out this same instance, its
     * setters change the identity of this object.
     */
    final RetailTransactionPromotionTriggerDefaultKey key;

    /**
     * No-arg constructor.
     */
    public RetailTransactionPromotionTriggerDefault() {
        super();
        // All three key fields start null here and must be set through the key's setters before
        // this record can be told apart from other no-arg instances.
        key = new RetailTransactionPromotionTriggerDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param triggerSequenceNumber sequence number of the manual trigger
     */
    public RetailTransactionPromotionTriggerDefault(Long businessUnitGroupID, String transactionID, Short triggerSequenceNumber) {
        super();
        key = new RetailTransactionPromotionTriggerDefaultKey(businessUnitGroupID, transactionID, triggerSequenceNumber);
    }

    @Override
    public RetailTransactionPromotionTrigger.Key getKey() {
        return key;
    }

    /**
     * Equal only for the same runtime class and equal keys, and all eight data fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RetailTransactionPromotionTriggerDefault that = (RetailTransactionPromotionTriggerDefault) o;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    static class RetailTransactionPromotionTriggerDefaultKey implements RetailTransactionPromotionTrigger.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short triggerSequenceNumber;

        public RetailTransactionPromotionTriggerDefaultKey() {
            super();
        }

        RetailTransactionPromotionTriggerDefaultKey(Long businessUnitGroupID, String transactionID, Short triggerSequenceNumber) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.triggerSequenceNumber = triggerSequenceNumber;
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
        public Short getTriggerSequenceNumber() {
            return triggerSequenceNumber;
        }

        @Override
        public void setTriggerSequenceNumber(Short triggerSequenceNumber) {
            this.triggerSequenceNumber = triggerSequenceNumber;
        }

        /**
         * Compares each field in a null-safe way: two nulls match, a null against a value does
         * not, and the first mismatch ends the comparison.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final RetailTransactionPromotionTriggerDefaultKey that = (RetailTransactionPromotionTriggerDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            return triggerSequenceNumber != null ? triggerSequenceNumber.equals(that.triggerSequenceNumber) : that.triggerSequenceNumber == null;
        }

        /**
         * Combines the three fields with a multiplier of 31 and uses 0 for null. For example,
         * businessUnitGroupID 5, a null transaction ID and triggerSequenceNumber 2 give 5, then
         * 155, then 155 * 31 + 2 = 4807.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (triggerSequenceNumber != null ? triggerSequenceNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionPromotionTriggerDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", triggerSequenceNumber=" + triggerSequenceNumber
                    + "]";
        }
    }

    /**
     * The data accessors from here on store and return values as they are, accepting null and
     * doing no validation or conversion.
     */
    @Override
    public String getTriggerType() {
        return triggerType;
    }

    @Override
    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public String getTriggerValue() {
        return triggerValue;
    }

    @Override
    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }

    @Override
    public String getPrivilegeType() {
        return privilegeType;
    }

    @Override
    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    @Override
    public BigDecimal getPrivilegeValue() {
        return privilegeValue;
    }

    @Override
    public void setPrivilegeValue(BigDecimal privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    @Override
    public String getReasonCode() {
        return reasonCode;
    }

    @Override
    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    @Override
    public String getReasonDescription() {
        return reasonDescription;
    }

    @Override
    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    @Override
    public String getReference_() {
        return reference_;
    }

    @Override
    public void setReference_(String reference_) {
        this.reference_ = reference_;
    }

    @Override
    public Long getTriggerSequenceAddend() {
        return triggerSequenceAddend;
    }

    @Override
    public void setTriggerSequenceAddend(Long triggerSequenceAddend) {
        this.triggerSequenceAddend = triggerSequenceAddend;
    }

    /**
     * Lists every data field before the key, so unlike equals it shows the full state, and null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "RetailTransactionPromotionTriggerDefault [triggerType=" + triggerType
                + ", triggerValue=" + triggerValue
                + ", privilegeType=" + privilegeType
                + ", privilegeValue=" + privilegeValue
                + ", reasonCode=" + reasonCode
                + ", reasonDescription=" + reasonDescription
                + ", reference_=" + reference_
                + ", triggerSequenceAddend=" + triggerSequenceAddend
                + ", key=" + key + "]";
    }
}
