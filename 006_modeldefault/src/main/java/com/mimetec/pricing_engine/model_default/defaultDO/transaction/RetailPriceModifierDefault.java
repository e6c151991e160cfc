package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'RetailPriceModifier'
 */
public class RetailPriceModifierDefault extends TxModelDtoBase implements RetailPriceModifier {

    private Long priceDerivationRuleID;
    private Long priceDerivationRuleEligibilityID;
    private Long promotionID;
    private Long promotionSequence;
    private Short triggerSequenceNumber;
    private Short prorateFrom;
    private Boolean externalSystemOriginatorFlag = false;
    private String eligibilityTypeCode;
    private String calculationMethodCode;
    private String adjustmentMethodCode;
    private String reasonCode;
    private String reasonDescription;
    private BigDecimal amount;
    private BigDecimal percent;
    private BigDecimal previousPrice;
    private BigDecimal newPrice;
    private BigDecimal extraAmount = BigDecimal.ZERO;
    private BigDecimal roundingAmount;
    private BigDecimal calculationBaseAmount;
    private BigDecimal appliedQuantity;
    private BigDecimal extendedAmountBeforeModification;
    private BigDecimal extendedAmountAfterModification;
    private RetailPriceModifierDefaultKey key;

    /**
     * No-arg constructor.
     */
    public RetailPriceModifierDefault() {
        super();
        key = new RetailPriceModifierDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
     * @param retailPriceModifierSequenceNumber sequence number of the retail price modifier
     */
    public RetailPriceModifierDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, Short retailPriceModifierSequenceNumber) {
        super();
        key = new RetailPriceModifierDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber, retailPriceModifierSequenceNumber);
    }

    @Override
    public RetailPriceModifier.Key getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RetailPriceModifierDefault that = (RetailPriceModifierDefault) o;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public RetailPriceModifierDefault clone() {
        try {
            final RetailPriceModifierDefault cloned = (RetailPriceModifierDefault) super.clone();
            cloned.key = new RetailPriceModifierDefaultKey(key.businessUnitGroupID, key.transactionID, key.retailTransactionLineItemSequenceNumber, key.retailPriceModifierSequenceNumber);
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static class RetailPriceModifierDefaultKey implements RetailPriceModifier.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;
        private Short retailPriceModifierSequenceNumber;

        public RetailPriceModifierDefaultKey() {
            super();
        }

        RetailPriceModifierDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, Short retailPriceModifierSequenceNumber) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
            this.retailPriceModifierSequenceNumber = retailPriceModifierSequenceNumber;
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
        public Short getRetailPriceModifierSequenceNumber() {
            return retailPriceModifierSequenceNumber;
        }

        @Override
        public void setRetailPriceModifierSequenceNumber(Short retailPriceModifierSequenceNumber) {
            this.retailPriceModifierSequenceNumber = retailPriceModifierSequenceNumber;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final RetailPriceModifierDefaultKey that = (RetailPriceModifierDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            if (retailTransactionLineItemSequenceNumber != null ? !retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null) return false;
            return retailPriceModifierSequenceNumber != null ? retailPriceModifierSequenceNumber.equals(that.retailPriceModifierSequenceNumber) : that.retailPriceModifierSequenceNumber == null;
        }

        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            result = 31 * result + (retailPriceModifierSequenceNumber != null ? retailPriceModifierSequenceNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailPriceModifierDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber
                    + ", retailPriceModifierSequenceNumber=" + retailPriceModifierSequenceNumber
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

    @Override
    public Long getPromotionSequence() {
        return promotionSequence;
    }

    @Override
    public void setPromotionSequence(Long promotionSequence) {
        this.promotionSequence = promotionSequence;
    }

    @Override
    public Short getTriggerSequenceNumber() {
        return triggerSequenceNumber;
    }

    @Override
    public void setTriggerSequenceNumber(Short triggerSequenceNumber) {
        this.triggerSequenceNumber = triggerSequenceNumber;
    }

    @Override
    public Short getProrateFrom() {
        return prorateFrom;
    }

    @Override
    public void setProrateFrom(Short prorateFrom) {
        this.prorateFrom = prorateFrom;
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
    public String getEligibilityTypeCode() {
        return eligibilityTypeCode;
    }

    @Override
    public void setEligibilityTypeCode(String eligibilityTypeCode) {
        this.eligibilityTypeCode = eligibilityTypeCode;
    }

    @Override
    public String getCalculationMethodCode() {
        return calculationMethodCode;
    }

    @Override
    public void setCalculationMethodCode(String calculationMethodCode) {
        this.calculationMethodCode = calculationMethodCode;
    }

    @Override
    public String getAdjustmentMethodCode() {
        return adjustmentMethodCode;
    }

    @Override
    public void setAdjustmentMethodCode(String adjustmentMethodCode) {
        this.adjustmentMethodCode = adjustmentMethodCode;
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
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public BigDecimal getPercent() {
        return percent;
    }

    @Override
    public void setPercent(BigDecimal percent) {
        this.percent = percent;
    }

    @Override
    public BigDecimal getPreviousPrice() {
        return previousPrice;
    }

    @Override
    public void setPreviousPrice(BigDecimal previousPrice) {
        this.previousPrice = previousPrice;
    }

    @Override
    public BigDecimal getNewPrice() {
        return newPrice;
    }

    @Override
    public void setNewPrice(BigDecimal newPrice) {
        this.newPrice = newPrice;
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
    public BigDecimal getAppliedQuantity() {
        return appliedQuantity;
    }

    @Override
    public void setAppliedQuantity(BigDecimal appliedQuantity) {
        this.appliedQuantity = appliedQuantity;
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
        return "RetailPriceModifierDefault [priceDerivationRuleID=" + priceDerivationRuleID
                + ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID
                + ", promotionID=" + promotionID
                + ", promotionSequence=" + promotionSequence
                + ", triggerSequenceNumber=" + triggerSequenceNumber
                + ", prorateFrom=" + prorateFrom
                + ", externalSystemOriginatorFlag=" + externalSystemOriginatorFlag
                + ", eligibilityTypeCode=" + eligibilityTypeCode
                + ", calculationMethodCode=" + calculationMethodCode
                + ", adjustmentMethodCode=" + adjustmentMethodCode
                + ", reasonCode=" + reasonCode
                + ", reasonDescription=" + reasonDescription
                + ", amount=" + amount
                + ", percent=" + percent
                + ", previousPrice=" + previousPrice
                + ", newPrice=" + newPrice
                + ", extraAmount=" + extraAmount
                + ", roundingAmount=" + roundingAmount
                + ", calculationBaseAmount=" + calculationBaseAmount
                + ", appliedQuantity=" + appliedQuantity
                + ", extendedAmountBeforeModification=" + extendedAmountBeforeModification
                + ", extendedAmountAfterModification=" + extendedAmountAfterModification
                + ", key=" + key + "]";
    }
}
