/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends {@link RetailPriceModifierBase}: 007 reads and sets the same members on it as on
 * {@link RetailPriceModifierDomainSpecific}, typed with RetailPriceModifierBase's nested classes.
 */
public class RetailPriceModifierDomainSpecific extends RetailPriceModifierBase {

    private QuantityCommonData quantity;
    private List<BigInteger> itemLink;

    public QuantityCommonData getQuantity() {
        return quantity;
    }

    public void setQuantity(QuantityCommonData quantity) {
        this.quantity = quantity;
    }

    /** Returns the live list; it is created on first access. */
    public List<BigInteger> getItemLink() {
        if (itemLink == null) {
            itemLink = new ArrayList<>();
        }
        return itemLink;
    }
}
