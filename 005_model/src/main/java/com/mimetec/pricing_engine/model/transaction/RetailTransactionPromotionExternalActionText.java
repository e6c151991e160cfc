/*
 * Declares one text attached to an external action of a promotion rule in a transaction. It holds
 * the text and its language under a composite key.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

@SuppressWarnings("unused")
public interface RetailTransactionPromotionExternalActionText extends TxModelDto {
    Key getKey();

    /**
     * The key repeats the five fields of RetailTransactionPromotionPriceDerivationRule.Key in the
     * same order and adds TextID. That lets one rule own several texts told apart by TextID.
     */
    interface Key extends KeyDto<RetailTransactionPromotionExternalActionText> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Long getPromotionID();
        void setPromotionID(Long promotionID);
        Long getPriceDerivationRuleID();
        void setPriceDerivationRuleID(Long priceDerivationRuleID);
        Long getPriceDerivationRuleEligibilityID();
        void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);
        String getTextID();
        void setTextID(String textID);
    }

    String getText();
    void setText(String text);
    void setLanguage(String language);
    String getLanguage();
}
