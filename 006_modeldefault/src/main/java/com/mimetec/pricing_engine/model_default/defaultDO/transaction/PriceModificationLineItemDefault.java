/*
 * Mutable data object for one price modification applied to a retail transaction line item. It
 * holds the rule, eligibility and promotion the modification comes from, plus the amounts of the
 * change. Identity comes from a nested key of business unit group ID, transaction ID and line item
 * sequence number. Equals and hashCode look only at that key, so the payload fields play no part.
 * Both constructors create the key once and keep it in a final field, while the key's own parts
 * stay settable through getKey. Payload fields start as null, except the two flags, which start
 * false.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'PriceModificationLineItem'
 */
public class PriceModificationLineItemDefault extends TxModelDtoBase implements PriceModificationLineItem {

    private Long priceDerivationRuleID;
    private Long priceDerivationRuleEligibilityID;
    private Long promotionID;
    private Short triggerSequenceNumber;
    /**
     * A boxed Boolean starting at false, so a fresh object reads false instead of null. The setter
     * can still store null, which throws a NullPointerException if later unboxed.
     */
    private Boolean externalSystemOriginatorFlag = false;
    private Boolean proRatedFlag = false;
    /**
     * The seven amount fields have no default and stay null until set. This class does no
     * arithmetic linking the before, after, base, rounding and extra amounts.
     */
    private BigDecimal amount;
    private BigDecimal percentage;
    private BigDecimal extraAmount;
    private BigDecimal roundingAmount;
    private BigDecimal calculationBaseAmount;
    private BigDecimal extendedAmountBeforeModification;
    private BigDecimal extendedAmountAfterModification;
    /**
     * Package-private and final: it is assigned once in each constructor and never replaced,
     * though its parts can be changed through the key's setters.
     */
    final PriceModificationLineItemDefaultKey key;

    /**
     * No-arg constructor.
     */
    public PriceModificationLineItemDefault() {
        super();
        // Creates a key with all three parts null, to be filled in later through getKey and the
        // key setters.
        key = new PriceModificationLineItemDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
     */
    public PriceModificationLineItemDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
        super();
        // Builds the key from the three identifying values. Nulls are accepted, and the key's
        // equals treats two nulls as equal.
        key = new PriceModificationLineItemDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber);
    }

    @Override
    public PriceModificationLineItem.Key getKey() {
        // Returns the live key object, not a copy, so setting a key part through it changes this
        // item's equality and hash code.
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
        // instance of this class, even with the same key.
        if (o == null || getClass() != o.getClass()) return false;
        final PriceModificationLineItemDefault that = (PriceModificationLineItemDefault) o;
        // Both constructors set key, so it is never null here. Two line items with equal keys are
        // equal even when their amounts, percentages or IDs differ.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Delegates to the key, matching equals. An item stored in a HashSet or used as a HashMap
        // key must not have its key parts changed while stored, or lookups will miss it.
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Mutable three-part key; each part may be null, and equality compares all three with null
     * equal only to null.
     */
    static class PriceModificationLineItemDefaultKey implements PriceModificationLineItem.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;

        public PriceModificationLineItemDefaultKey() {
            super();
        }

        /**
         * Used by the three-argument outer constructor; it stores the values as given.
         */
        PriceModificationLineItemDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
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
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final PriceModificationLineItemDefaultKey that = (PriceModificationLineItemDefaultKey) o;
            // Compares part by part and stops at the first difference. For example, (1, null, 2)
            // equals (1, null, 2) but not (1, "T1", 2).
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            return retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber == null;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash over the three parts, with null counting as 0. For
            // businessUnitGroupID 1, a null transactionID and sequence number 2, the steps are 1,
            // then 31*1+0 = 31, then 31*31+2 = 963.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Prints only the key parts; the outer toString appends this text at its end under
            // key.
            return "PriceModificationLineItemDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber
                    + "]";
        }
    }

    @Override
    public Long getPriceDerivationRuleID() {
        return priceDerivationRuleID;
    }

    @Override
    public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
        this.priceDerivationRuleID = priceDerivationRuleID;
    }

    @Override
    public Long getPriceDerivationRuleEligibilityID() {
        return priceDerivationRuleEligibilityID;
    }

    @Override
    public void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID) {
        this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
    }

    @Override
    public Long getPromotionID() {
        return promotionID;
    }

    @Override
    public void setPromotionID(Long promotionID) {
        this.promotionID = promotionID;
    }

    /**
     * A Short like the key's sequence number, so only values from -32768 to 32767 fit.
     */
    @Override
    public Short getTriggerSequenceNumber() {
        return triggerSequenceNumber;
    }

    @Override
    public void setTriggerSequenceNumber(Short triggerSequenceNumber) {
        this.triggerSequenceNumber = triggerSequenceNumber;
    }

    @Override
    public Boolean getExternalSystemOriginatorFlag() {
        return externalSystemOriginatorFlag;
    }

    @Override
    public void setExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag) {
        this.externalSystemOriginatorFlag = externalSystemOriginatorFlag;
    }

    @Override
    public Boolean getProRatedFlag() {
        return proRatedFlag;
    }

    @Override
    public void setProRatedFlag(Boolean proRatedFlag) {
        this.proRatedFlag = proRatedFlag;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public BigDecimal getPercentage() {
        return percentage;
    }

    @Override
    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
    }

    @Override
    public BigDecimal getExtraAmount() {
        return extraAmount;
    }

    @Override
    public void setExtraAmount(BigDecimal extraAmount) {
        this.extraAmount = extraAmount;
    }

    @Override
    public BigDecimal getRoundingAmount() {
        return roundingAmount;
    }

    @Override
    public void setRoundingAmount(BigDecimal roundingAmount) {
        this.roundingAmount = roundingAmount;
    }

    @Override
    public BigDecimal getCalculationBaseAmount() {
        return calculationBaseAmount;
    }

    @Override
    public void setCalculationBaseAmount(BigDecimal calculationBaseAmount) {
        this.calculationBaseAmount = calculationBaseAmount;
    }

    @Override
    public BigDecimal getExtendedAmountBeforeModification() {
        return extendedAmountBeforeModification;
    }

    @Override
    public void setExtendedAmountBeforeModification(BigDecimal extendedAmountBeforeModification) {
        this.extendedAmountBeforeModification = extendedAmountBeforeModification;
    }

    @Override
    public BigDecimal getExtendedAmountAfterModification() {
        return extendedAmountAfterModification;
    }

    @Override
    public void setExtendedAmountAfterModification(BigDecimal extendedAmountAfterModification) {
        this.extendedAmountAfterModification = extendedAmountAfterModification;
    }

    @Override
    public String toString() {
        // Lists every payload field and ends with the key's own toString, so the output shows both
        // the amounts and the identity.
        return "PriceModificationLineItemDefault [priceDerivationRuleID=" + priceDerivationRuleID
                + ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID
                + ", promotionID=" + promotionID
                + ", triggerSequenceNumber=" + triggerSequenceNumber
                + ", externalSystemOriginatorFlag=" + externalSystemOriginatorFlag
                + ", proRatedFlag=" + proRatedFlag
                + ", amount=" + amount
                + ", percentage=" + percentage
                + ", extraAmount=" + extraAmount
                + ", roundingAmount=" + roundingAmount
                + ", calculationBaseAmount=" + calculationBaseAmount
                + ", extendedAmountBeforeModification=" + extendedAmountBeforeModification
                + ", extendedAmountAfterModification=" + extendedAmountAfterModification
                + ", key=" + key + "]";
    }
}
