/*
 * Stores one string parameter value, keyed by transaction, promotion, price derivation rule,
 * eligibility and parameter ID. Each parameter ID therefore appears once per eligibility. Values
 * are strings, so any typed use needs parsing by the caller.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

public interface RetailTransactionPromotionExternalActionParameter extends TxModelDto {
    Key getKey();

    String getParameterValue();

    void setParameterValue(String parameterValue);

    interface Key extends KeyDto<RetailTransactionPromotionExternalActionParameter> {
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

        String getParameterID();
        void setParameterID(String parameterID);
    }
}
