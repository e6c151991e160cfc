/*
 * Ties a coupon to the promotion, price derivation rule and eligibility it served within a
 * transaction. The coupon number is a plain property, not part of the key. Records are told apart
 * by the coupon sequence number together with the promotion, rule and eligibility IDs.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

public interface RetailTransactionModifierCoupon extends TxModelDto {
    String getCouponNumber();

    void setCouponNumber(String couponNumber);

    Key getKey();

    interface Key extends KeyDto<RetailTransactionModifierCoupon> {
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

        Short getCouponSequenceNumber();
        void setCouponSequenceNumber(Short couponSequenceNumber);
    }
}
