/*
 * Declares a coupon number recorded against one price modifier of a transaction line item, keyed
 * down to the promotion rule and a coupon sequence.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

@SuppressWarnings("unused")
public interface SaleReturnLineItemModifierCoupon extends TxModelDto {
    Key getKey();

    /**
     * The key combines the line item's three key fields, a modifier sequence number, the
     * promotion, rule and eligibility IDs, and a coupon sequence number. One modifier can
     * therefore carry several coupons, numbered by CouponSequenceNumber.
     */
    interface Key extends KeyDto<SaleReturnLineItemModifierCoupon> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Short getRetailTransactionLineItemSequenceNumber();
        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
        Short getModifierSequenceNumber();
        void setModifierSequenceNumber(Short modifierSequenceNumber);
        Long getPromotionID();
        void setPromotionID(Long promotionID);
        Long getPriceDerivationRuleID();
        void setPriceDerivationRuleID(Long priceDerivationRuleID);
        Long getPriceDerivationRuleEligibilityID();
        void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);
        Short getCouponSequenceNumber();
        void setCouponSequenceNumber(Short couponSequenceNumber);
    }


    /**
     * The coupon number is a String, so leading zeros and non-digit characters are kept exactly as
     * set.
     */
    void setCouponNumber(String couponNumber);
    String getCouponNumber();
}
