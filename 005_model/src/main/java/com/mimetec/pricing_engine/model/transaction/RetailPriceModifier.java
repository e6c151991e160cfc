/*
 * Describes a price change on a retail transaction line item: previous and new price, percent or
 * amount, calculation and adjustment method codes, extended amounts before and after, applied
 * quantity, and the promotion, rule and eligibility behind it. Unlike the other line-item records
 * here, it can be copied through clone. It also carries a promotion sequence in addition to a
 * trigger sequence.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

/**
 * When serializing, Jackson writes the implementing class's full name into a "_class" property.
 * When deserializing, it reads that property back to choose the class. Stored JSON must therefore
 * keep the property, and the class it names must still exist.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class")
public interface RetailPriceModifier extends TxModelDto {
    Key getKey();

    Long getPriceDerivationRuleID();

    void setPriceDerivationRuleID(Long priceDerivationRuleID);

    Long getPriceDerivationRuleEligibilityID();

    BigDecimal getExtraAmount();

    void setExtraAmount(BigDecimal extraAmount);

    BigDecimal getRoundingAmount();
    void setRoundingAmount(BigDecimal roundingAmount);

    Boolean getExternalSystemOriginatorFlag();

    void setExternalSystemOriginatorFlag(Boolean systemOriginatedFlag);

	Short getProrateFrom();
	void setProrateFrom(Short proRateFrom);
    BigDecimal getCalculationBaseAmount();
    void setCalculationBaseAmount(BigDecimal amount);

    void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);

    String getReasonCode();

    void setReasonCode(String reason);

    BigDecimal getPreviousPrice();

    void setPreviousPrice(BigDecimal value);

    BigDecimal getPercent();

    void setPercent(BigDecimal value);

    BigDecimal getAmount();

    void setAmount(BigDecimal value);

    String getCalculationMethodCode();

    void setCalculationMethodCode(String value);

    String getAdjustmentMethodCode();

    void setAdjustmentMethodCode(String value);

    BigDecimal getNewPrice();

    void setNewPrice(BigDecimal value);

    String getEligibilityTypeCode();

    void setEligibilityTypeCode(String value);

    BigDecimal getExtendedAmountBeforeModification();

    void setExtendedAmountBeforeModification(BigDecimal value);

    BigDecimal getExtendedAmountAfterModification();

    void setExtendedAmountAfterModification(BigDecimal value);

    BigDecimal getAppliedQuantity();
    void setAppliedQuantity(BigDecimal quantity);
    void setPromotionID(Long value);
    Long getPromotionID();
    Short getTriggerSequenceNumber();
    void setTriggerSequenceNumber(Short sequenceNumber);
    String getReasonDescription();
    void setReasonDescription(String description);
    /**
     * Object.clone is protected, so declaring clone here lets callers copy a modifier through the
     * interface without a cast. How deep the copy goes is up to the implementing class.
     */
    RetailPriceModifier clone();
    Long getPromotionSequence();
    void setPromotionSequence(Long sequence);

    /**
     * The key extends the line-item fields with a modifier sequence number, so one line item can
     * carry several price modifiers. Given the Short range, there can be at most 32767 positive
     * sequence values.
     */
    interface Key extends KeyDto<RetailPriceModifier> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        Short getRetailTransactionLineItemSequenceNumber();

        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);

        Short getRetailPriceModifierSequenceNumber();

        void setRetailPriceModifierSequenceNumber(Short retailPriceModifierSequenceNumber);
    }
}
