/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * No caller shows the value; it is the constant name in the casing of the other values.
 */
public enum LoyaltyRewardTypeCodeEnumeration {

    AWARD("Award");

    private final String value;

    LoyaltyRewardTypeCodeEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
