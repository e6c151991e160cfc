/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * No caller shows the values; they are the constant names in the casing of the other values.
 */
public enum ResponseTypeCodeEnumeration {

    OK("OK"),
    REJECTED("Rejected");

    private final String value;

    ResponseTypeCodeEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
