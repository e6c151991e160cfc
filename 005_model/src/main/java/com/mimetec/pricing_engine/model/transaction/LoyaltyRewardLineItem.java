/*
 * Describes a loyalty reward on a retail transaction line item. It records the promotion, price
 * derivation rule and eligibility that produced it, a coupon number and amount, a gift certificate
 * face value, and point figures. RetailTransactionLineItem holds these in its loyalty reward list.
 * All values are boxed, so each may be null.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

public interface LoyaltyRewardLineItem extends TxModelDto {
    Key getKey();

    void setPromotionID(Long promotionID);
    Long getPromotionID();

    Long getPriceDerivationRuleID();

    void setPriceDerivationRuleID(Long priceDerivationRuleID);

    Long getPriceDerivationRuleEligibilityID();

    void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);

    BigDecimal getComputationBaseAmount();

    void setComputationBaseAmount(BigDecimal computationBaseAmount);

    Boolean getExternalSystemOriginatorFlag();

    void setExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag);

    String getCouponNumber();

    void setCouponNumber(String couponNumber);

    BigDecimal getCouponAmount();

    void setCouponAmount(BigDecimal couponAmount);

    BigDecimal getGiftCertificateFaceValueAmount();

    void setGiftCertificateFaceValueAmount(BigDecimal giftCertificateFaceValueAmount);

    BigDecimal getPointsPercentage();

    void setPointsPercentage(BigDecimal pointsPercentage);

    BigDecimal getPointsAwardedCount();

    void setPointsAwardedCount(BigDecimal pointsAwardedCount);

    String getLoyaltyRewardTypeCode();

    void setLoyaltyRewardTypeCode(String rewardTypeCode);

    BigDecimal getFrequentShopperPointsEarnedAmount();

    void setFrequentShopperPointsEarnedAmount(BigDecimal frequentShopperPointsEarnedAmount);
    Short getTriggerSequenceNumber();
    void setTriggerSequenceNumber(Short sequenceNumber);

    /**
     * The key carries only the three line-item fields, the same set as
     * RetailTransactionLineItem.Key, with no reward sequence number. Two rewards on the same line
     * item would therefore have equal key values.
     */
    interface Key extends KeyDto<LoyaltyRewardLineItem> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        Short getRetailTransactionLineItemSequenceNumber();

        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
    }
}
