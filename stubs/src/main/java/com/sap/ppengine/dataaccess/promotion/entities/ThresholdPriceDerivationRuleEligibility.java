/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.math.BigDecimal;

public class ThresholdPriceDerivationRuleEligibility extends PriceDerivationRuleEligibility {

    private String thresholdTypeCode;
    private BigDecimal thresholdAmount;
    private BigDecimal thresholdQuantity;
    private BigDecimal intervalAmount;
    private BigDecimal intervalQuantity;
    private BigDecimal limitAmount;
    private BigDecimal limitQuantity;

    public String getThresholdTypeCode() {
        return thresholdTypeCode;
    }

    public void setThresholdTypeCode(String thresholdTypeCode) {
        this.thresholdTypeCode = thresholdTypeCode;
    }

    public BigDecimal getThresholdAmount() {
        return thresholdAmount;
    }

    public void setThresholdAmount(BigDecimal thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
    }

    public BigDecimal getThresholdQuantity() {
        return thresholdQuantity;
    }

    public void setThresholdQuantity(BigDecimal thresholdQuantity) {
        this.thresholdQuantity = thresholdQuantity;
    }

    public BigDecimal getIntervalAmount() {
        return intervalAmount;
    }

    public void setIntervalAmount(BigDecimal intervalAmount) {
        this.intervalAmount = intervalAmount;
    }

    public BigDecimal getIntervalQuantity() {
        return intervalQuantity;
    }

    public void setIntervalQuantity(BigDecimal intervalQuantity) {
        this.intervalQuantity = intervalQuantity;
    }

    public BigDecimal getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(BigDecimal limitAmount) {
        this.limitAmount = limitAmount;
    }

    public BigDecimal getLimitQuantity() {
        return limitQuantity;
    }

    public void setLimitQuantity(BigDecimal limitQuantity) {
        this.limitQuantity = limitQuantity;
    }
}
