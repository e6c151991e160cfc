/*
 * Represents an external trigger attached to a transaction: a key of business unit group,
 * transaction and trigger type code, plus a trigger amount. Equality and hashing depend only on
 * the key, so two triggers with the same type on the same transaction are equal whatever their
 * amounts. Both constructors assign the final key, the no-arg form with all key fields null, so
 * the key reference itself is never null.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

public class RetailTransactionExternalTriggerDefault extends TxModelDtoBase implements RetailTransactionExternalTrigger {

    /**
     * Payload value only: it is not part of equals, hashCode or the key, and stays null until
     * setTriggerAmount is called.
     */
    private BigDecimal triggerAmount;

    final RetailTransactionExternalTriggerDefaultKey key;



    public RetailTransactionExternalTriggerDefault(Long businessUnitGroupID, String transactionID, String triggerTypeCode) {
        key = new RetailTransactionExternalTriggerDefaultKey(businessUnitGroupID, transactionID, triggerTypeCode);
    }

    public RetailTransactionExternalTriggerDefault() {
        key = new RetailTransactionExternalTriggerDefaultKey();
    }


    /**
     * Returns the live key, so setting its fields through it changes this trigger's identity for
     * equals and hashCode.
     */
    public RetailTransactionExternalTrigger.Key getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        // Requires an exact class match, so subclass instances are never equal to this class.
        if(o == null || getClass() != o.getClass())
            return false;

        RetailTransactionExternalTriggerDefault that = (RetailTransactionExternalTriggerDefault) o;

        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    static class RetailTransactionExternalTriggerDefaultKey implements RetailTransactionExternalTrigger.Key {

        private Long businessUnitGroupID;
        private String transactionID;
        private String triggerTypeCode;

        public RetailTransactionExternalTriggerDefaultKey() {
        }

        RetailTransactionExternalTriggerDefaultKey(Long businessUnitGroupID, String transactionID, String triggerTypeCode) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.triggerTypeCode = triggerTypeCode;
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

        public String getTriggerTypeCode() {
            return triggerTypeCode;
        }

        public void setTriggerTypeCode(String triggerTypeCode) {
            this.triggerTypeCode = triggerTypeCode;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o)
                return true;
            if(o == null || getClass() != o.getClass())
                return false;

            RetailTransactionExternalTriggerDefaultKey that = (RetailTransactionExternalTriggerDefaultKey) o;

            // Compares business unit group, then transaction ID, then trigger type code, stopping
            // at the first difference. Null on both sides counts as a match.
            if(businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if(transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            return triggerTypeCode != null ? triggerTypeCode.equals(that.triggerTypeCode) : that.triggerTypeCode == null;

        }

        @Override
        public int hashCode() {
            // For example, businessUnitGroupID 1, transactionID null and triggerTypeCode "A" give
            // 1, then 31*1+0=31, then 31*31+65=1026.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (triggerTypeCode != null ? triggerTypeCode.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionExternalTriggerDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID=" + transactionID + ", triggerTypeCode=" + triggerTypeCode + "]";
        }
    }

    public BigDecimal getTriggerAmount() {
        return triggerAmount;
    }

    public void setTriggerAmount(BigDecimal triggerAmount) {
        this.triggerAmount = triggerAmount;
    }

    @Override
    public String toString() {
        // Prints the amount followed by the key's own string form, which lists all three key
        // fields.
        return "RetailTransactionExternalTriggerDefault [triggerAmount=" + triggerAmount + ", key=" + key + "]";
    }
}
