/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * Values as 007 DataMappingARTSCodes.UP_OR_DOWN ("Up or Down") names them.
 */
public enum RoundingDirectionCommonDataTypeCodesEnumeration {

    UP("Up"),
    DOWN("Down");

    private final String value;

    RoundingDirectionCommonDataTypeCodesEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
