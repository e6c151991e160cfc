/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * Values as 004 ConfigurationInitializer reads the same rounding methods.
 */
public enum RoundingMethodEnumeration {

    COMMERCIAL("Commercial"),
    DOWN("Down"),
    UP("Up");

    private final String value;

    RoundingMethodEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
