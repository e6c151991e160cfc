/*
 * Declares a quantity with which a transaction line item refers to a promotion rule.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

@SuppressWarnings("unused")
public interface SaleReturnLineItemModifierReference extends TxModelDto {
    Key getKey();

    /**
     * The key joins the line item's three key fields with the promotion, rule and eligibility IDs.
     * The field order differs from the rule's own key, so match the two by field name, not
     * position.
     */
    interface Key extends KeyDto<SaleReturnLineItemModifierReference> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Long getPromotionID();
        void setPromotionID(Long promotionID);
        Short getRetailTransactionLineItemSequenceNumber();
        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
        Long getPriceDerivationRuleEligibilityID();
        void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);
        Long getPriceDerivationRuleID();
        void setPriceDerivationRuleID(Long priceDerivationRuleID);
    }
    /**
     * BigDecimal keeps a fractional reference quantity such as 0.5 exact.
     */
    BigDecimal getReferenceQuantity();
    void setReferenceQuantity(BigDecimal referenceQuantity);
}
