/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;

public class AmountCommonData {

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
