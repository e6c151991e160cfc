/*
 * Describes one price modification on a retail transaction line item. It links to a promotion,
 * price derivation rule and eligibility by ID, and stores the line's extended amount before and
 * after the change, plus the amount, percentage, extra and rounding amounts.
 * RetailTransactionLineItem keeps these in its price modification list.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

public interface PriceModificationLineItem extends TxModelDto {
    Key getKey();

    Long getPriceDerivationRuleID();

    void setPriceDerivationRuleID(Long priceDerivationRuleID);

    Long getPriceDerivationRuleEligibilityID();

    void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);

    Boolean getExternalSystemOriginatorFlag();

    void setExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag);

    Boolean getProRatedFlag();

    void setProRatedFlag(Boolean proRatedFlag);

    BigDecimal getRoundingAmount();

    void setRoundingAmount(BigDecimal roundingAmount);

    BigDecimal getCalculationBaseAmount();

    void setCalculationBaseAmount(BigDecimal calculationBaseAmount);

    Long getPromotionID();
    void setPromotionID(Long promotionID);

    BigDecimal getAmount();
    void setAmount(BigDecimal amount);

    /**
     * The before and after extended amounts are set independently. Nothing in this interface keeps
     * them consistent with each other or with the amount, so a caller changing one must update the
     * others itself.
     */
    BigDecimal getExtendedAmountBeforeModification();
    void setExtendedAmountBeforeModification(BigDecimal extendedAmount);

    BigDecimal getExtendedAmountAfterModification();
    void setExtendedAmountAfterModification(BigDecimal extendedAmount);

    BigDecimal getExtraAmount();
    void setExtraAmount(BigDecimal extraAmount);
    BigDecimal getPercentage();
    void setPercentage(BigDecimal percentage);
    Short getTriggerSequenceNumber();
    void setTriggerSequenceNumber(Short sequenceNumber);
    /**
     * The key is the same three fields as the line item's own key, with no modification sequence
     * number.
     */
    interface Key extends KeyDto<PriceModificationLineItem> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        Short getRetailTransactionLineItemSequenceNumber();

        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
    }
}
