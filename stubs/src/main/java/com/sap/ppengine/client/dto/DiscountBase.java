/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * Extends {@link RetailPriceModifierBase}: 007 reads and sets the same members on it as on
 * {@link RetailPriceModifierDomainSpecific}, typed with RetailPriceModifierBase's nested classes.
 */
public class DiscountBase extends RetailPriceModifierBase {

    private Boolean proratedFlag;

    public Boolean isProratedFlag() {
        return proratedFlag;
    }

    public void setProratedFlag(Boolean proratedFlag) {
        this.proratedFlag = proratedFlag;
    }
}
