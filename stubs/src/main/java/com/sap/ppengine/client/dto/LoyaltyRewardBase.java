/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class LoyaltyRewardBase {

    private String promotionID;
    private String typeCode;
    private PriceDerivationRuleBase priceDerivationRule;
    private AmountCommonData pointsAwardedAmount;
    private AmountCommonData computationBaseAmount;
    private BigInteger manualTriggerSequenceNumber;
    private Boolean externalSystemOriginatorFlag;
    private List<PointsAwarded> pointsAwarded;
    private List<Object> any;

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public PriceDerivationRuleBase getPriceDerivationRule() {
        return priceDerivationRule;
    }

    public void setPriceDerivationRule(PriceDerivationRuleBase priceDerivationRule) {
        this.priceDerivationRule = priceDerivationRule;
    }

    public AmountCommonData getPointsAwardedAmount() {
        return pointsAwardedAmount;
    }

    public void setPointsAwardedAmount(AmountCommonData pointsAwardedAmount) {
        this.pointsAwardedAmount = pointsAwardedAmount;
    }

    public AmountCommonData getComputationBaseAmount() {
        return computationBaseAmount;
    }

    public void setComputationBaseAmount(AmountCommonData computationBaseAmount) {
        this.computationBaseAmount = computationBaseAmount;
    }

    public BigInteger getManualTriggerSequenceNumber() {
        return manualTriggerSequenceNumber;
    }

    public void setManualTriggerSequenceNumber(BigInteger manualTriggerSequenceNumber) {
        this.manualTriggerSequenceNumber = manualTriggerSequenceNumber;
    }

    public Boolean isExternalSystemOriginatorFlag() {
        return externalSystemOriginatorFlag;
    }

    public void setExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag) {
        this.externalSystemOriginatorFlag = externalSystemOriginatorFlag;
    }

    /** Returns the live list; it is created on first access. */
    public List<PointsAwarded> getPointsAwarded() {
        if (pointsAwarded == null) {
            pointsAwarded = new ArrayList<>();
        }
        return pointsAwarded;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }

    public static class PointsAwarded {

        private BigDecimal value;
        private String type;

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
