/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;

public class RoundingCommonData {

    private BigDecimal value;
    private String currency;
    private String roundingDirection;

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

    public String getRoundingDirection() {
        return roundingDirection;
    }

    public void setRoundingDirection(String roundingDirection) {
        this.roundingDirection = roundingDirection;
    }
}
