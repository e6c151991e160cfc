/*
 * Defines a frequent-shopper-points record that belongs to a retail transaction line item, along
 * with a nested Key that locates it. The record refers to a promotion, a price derivation rule and
 * its eligibility by separate ID properties, not by object references. Every property is a wrapper
 * type, so any getter can return null, and unboxing a null into a primitive throws
 * NullPointerException.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

public interface FrequentShopperPointsModifier extends TxModelDto {
    /**
     * The Key type is qualified here because this file declares it too. There is no setter for the
     * key on the record, so it is reached only through this getter.
     */
    FrequentShopperPointsModifier.Key getKey();

    Short getProrateFrom();

    void setProrateFrom(Short prorateFrom);

    Long getPriceDerivationRuleEligibilityID();

    void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);

    Long getPriceDerivationRuleID();

    void setPriceDerivationRuleID(Long priceDerivationRuleID);

    BigDecimal getComputationBaseAmount();

    void setComputationBaseAmount(BigDecimal computationBaseAmount);

    Boolean getExternalSystemOriginatorFlag();

    void setExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag);

    String getEligibilityTypeCode();

    void setEligibilityTypeCode(String eligibilityTypeCode);

    BigDecimal getFrequentShopperPointsEarnedCount();

    void setFrequentShopperPointsEarnedCount(BigDecimal frequentShopperPointsEarnedCount);

    BigDecimal getFrequentShopperPointsEarnedAmount();

    void setFrequentShopperPointsEarnedAmount(BigDecimal frequentShopperPointsEarnedAmount);

    BigDecimal getAppliedQuantity();

    void setAppliedQuantity(BigDecimal appliedQuantity);

    BigDecimal getPointsPercentage();

    void setPointsPercentage(BigDecimal pointsPercentage);

    Long getPromotionID();

    void setPromotionID(Long promotionID);

    Short getTriggerSequenceNumber();
    void setTriggerSequenceNumber(Short sequenceNumber);

    /**
     * The key extends the three line-item fields with a modifier sequence number. This lets one
     * line item hold several point modifiers.
     */
    interface Key extends KeyDto<FrequentShopperPointsModifier> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        Short getRetailTransactionLineItemSequenceNumber();

        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);

        /**
         * Because this is a Short, the highest positive value is 32767.
         */
        Short getFrequentShopperPointsModifierSequenceNumber();

        void setFrequentShopperPointsModifierSequenceNumber(Short frequentShopperPointsModifierSequenceNumber);
    }
}
