/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class RetailPriceModifierBase {

    private BigInteger sequenceNumber;
    private PromotionID promotionID;
    private Amount amount;
    private Percent percent;
    private PreviousPrice previousPrice;
    private NewPrice newPrice;
    private RoundingCommonData rounding;
    private AmountCommonData extraAmount;
    private AmountCommonData computationBaseAmount;
    private BigInteger manualTriggerSequenceNumber;
    private Boolean externalSystemOriginatorFlag;
    private List<PriceDerivationRuleBase> priceDerivationRule;
    private List<Object> any;

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public PromotionID getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(PromotionID promotionID) {
        this.promotionID = promotionID;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public Percent getPercent() {
        return percent;
    }

    public void setPercent(Percent percent) {
        this.percent = percent;
    }

    public PreviousPrice getPreviousPrice() {
        return previousPrice;
    }

    public void setPreviousPrice(PreviousPrice previousPrice) {
        this.previousPrice = previousPrice;
    }

    public NewPrice getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(NewPrice newPrice) {
        this.newPrice = newPrice;
    }

    public RoundingCommonData getRounding() {
        return rounding;
    }

    public void setRounding(RoundingCommonData rounding) {
        this.rounding = rounding;
    }

    public AmountCommonData getExtraAmount() {
        return extraAmount;
    }

    public void setExtraAmount(AmountCommonData extraAmount) {
        this.extraAmount = extraAmount;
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
    public List<PriceDerivationRuleBase> getPriceDerivationRule() {
        if (priceDerivationRule == null) {
            priceDerivationRule = new ArrayList<>();
        }
        return priceDerivationRule;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }

    public static class Amount {

        private BigDecimal value;
        private String action;
        private String currency;

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    public static class Percent {

        private BigDecimal value;
        private String action;

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    public static class PreviousPrice {

        private BigDecimal value;
        private String currency;

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    public static class NewPrice {

        private BigDecimal value;
        private String currency;

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    public static class PromotionID {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
