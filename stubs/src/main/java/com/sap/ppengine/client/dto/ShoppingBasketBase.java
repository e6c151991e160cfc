/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

public class ShoppingBasketBase {

    private List<LineItemDomainSpecific> lineItem;
    private List<Object> any;

    /** Returns the live list; it is created on first access. */
    public List<LineItemDomainSpecific> getLineItem() {
        if (lineItem == null) {
            lineItem = new ArrayList<>();
        }
        return lineItem;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
