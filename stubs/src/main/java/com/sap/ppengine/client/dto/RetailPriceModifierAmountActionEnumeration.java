/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * Values as 005 PricingEngineConstants.ACTION_SUBTRACT and 007 DataResponseLineItemMapperService compare them.
 */
public enum RetailPriceModifierAmountActionEnumeration {

    ADD("Add"),
    SUBTRACT("Subtract");

    private final String value;

    RetailPriceModifierAmountActionEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
