/*
 * Holds one promotion trigger attached to a sale or return line item, with trigger, privilege and
 * reason data in plain fields and a nested four-part key for identity. The four key parts are
 * business unit group, transaction, line item sequence number and trigger sequence number. The key
 * is created once in a constructor and never replaced. Identity comes only from it: equals and
 * hashCode delegate to the key and ignore every data field. A caller either passes all four key
 * parts to the constructor or gets an empty key whose parts stay null until they are set through
 * the key's setters.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

public class SaleReturnLineItemPromotionTriggerDefault extends TxModelDtoBase implements SaleReturnLineItemPromotionTrigger {
    private String triggerType;
    private String triggerValue;
    private String privilegeType;
    private BigDecimal privilegeValue;
    private String reasonCode;
    private String reasonDescription;
    private String reference_;
    private Long triggerSequenceAddend;

    /**
     * Final and assigned in both constructors, so getKey always returns a key object, although its
     * parts may all be null after the no-argument constructor.
     */
    final SaleReturnLineItemPromotionTriggerDefaultKey key;

    /**
     * The arguments go straight into the key in the same order; null values are accepted and kept
     * as they are.
     */
    public SaleReturnLineItemPromotionTriggerDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, Short triggerSequenceNumber) {
        this.key = new SaleReturnLineItemPromotionTriggerDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber, triggerSequenceNumber);
    }

    /**
     * Leaves all four key parts null, so two triggers built this way are equal and both hash to 0
     * until their keys are filled in.
     */
    public SaleReturnLineItemPromotionTriggerDefault() {
        this.key = new SaleReturnLineItemPromotionTriggerDefaultKey();
    }

    @Override
    public Key getKey() {
        return key;
    }

    /**
     * Two triggers are equal only when they have exactly the same runtime class and their keys
     * match part by part. Trigger type, value, privilege and reason play no part, so two triggers
     * with the same key but different privilege values compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SaleReturnLineItemPromotionTriggerDefault that = (SaleReturnLineItemPromotionTriggerDefault) o;

        return key != null ? key.equals(that.key) : that.key == null;
    }

    /**
     * Matches equals by hashing only the key. Because the key's setters change this value, a
     * trigger's key parts must not be altered while it sits in a hash-based set or map.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Composite identity of a trigger. Any part may be null; equals and hashCode treat null as a
     * value of its own, so a null part matches only another null part.
     */
    static class SaleReturnLineItemPromotionTriggerDefaultKey implements Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;
        private Short triggerSequenceNumber;

        public SaleReturnLineItemPromotionTriggerDefaultKey() {
        }

        /**
         * Package-private, so only code in this package can build a filled key in one step;
         * elsewhere the public empty constructor plus the setters is the route.
         */
        SaleReturnLineItemPromotionTriggerDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, Short triggerSequenceNumber) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
            this.triggerSequenceNumber = triggerSequenceNumber;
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
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }


        public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }


        public Short getTriggerSequenceNumber() {
            return triggerSequenceNumber;
        }


        public void setTriggerSequenceNumber(Short triggerSequenceNumber) {
            this.triggerSequenceNumber = triggerSequenceNumber;
        }


        /**
         * Compares business unit group, transaction, line item sequence number and trigger
         * sequence number in that order, returning false at the first mismatch. The getClass test
         * means a key of a subclass never equals an instance of this class.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SaleReturnLineItemPromotionTriggerDefaultKey that = (SaleReturnLineItemPromotionTriggerDefaultKey) o;

            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            if (retailTransactionLineItemSequenceNumber != null ? !retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null)
                return false;
            // The double negation turns the last mismatch test into an equality result, so true
            // comes back only when all four parts matched.
            return !(triggerSequenceNumber != null ? !triggerSequenceNumber.equals(that.triggerSequenceNumber) : that.triggerSequenceNumber != null);

        }

        /**
         * Folds the four parts with multiplier 31, counting a null part as 0. Example:
         * businessUnitGroupID 1L with every other part null gives 1, then 31, then 961, and
         * finally 29791. A key with every part null hashes to 0.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            result = 31 * result + (triggerSequenceNumber != null ? triggerSequenceNumber.hashCode() : 0);
            return result;
        }


        @Override
        public String toString() {
            return "SaleReturnLineItemPromotionTriggerDefaultKey [businessUnitGroupID="
                    + businessUnitGroupID + ", transactionID=" + transactionID
                    + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber
                    + ", triggerSequenceNumber=" + triggerSequenceNumber
                    + "]";
        }

    }

    @Override
    public String getTriggerType() {
        return triggerType;
    }


    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }


    @Override
    public String getTriggerValue() {
        return triggerValue;
    }


    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }


    @Override
    public String getPrivilegeType() {
        return privilegeType;
    }


    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }


    @Override
    public BigDecimal getPrivilegeValue() {
        return privilegeValue;
    }


    public void setPrivilegeValue(BigDecimal privilegeValue) {
        this.privilegeValue = privilegeValue;
    }


    @Override
    public String getReasonCode() {
        return reasonCode;
    }


    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }


    @Override
    public String getReasonDescription() {
        return reasonDescription;
    }


    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }


    @Override
    public String getReference_() {
        return reference_;
    }


    public void setReference_(String reference_) {
        this.reference_ = reference_;
    }


    @Override
    public Long getTriggerSequenceAddend() {
        return triggerSequenceAddend;
    }


    public void setTriggerSequenceAddend(Long triggerSequenceAddend) {
        this.triggerSequenceAddend = triggerSequenceAddend;
    }


    /**
     * Lists every data field and ends with the key, whose own toString supplies the four identity
     * parts.
     */
    @Override
    public String toString() {
        return "SaleReturnLineItemPromotionTriggerDefault [triggerType=" + triggerType
                + ", triggerValue=" + triggerValue + ", privilegeType="
                + privilegeType + ", privilegeValue=" + privilegeValue
                + ", reasonCode=" + reasonCode + ", reasonDescription="
                + reasonDescription + ", reference_=" + reference_
                + ", triggerSequenceAddend=" + triggerSequenceAddend + ", key="
                + key + "]";
    }


}
