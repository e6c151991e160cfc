/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class LineItemBase {

    private List<BigInteger> sequenceNumber;

    /** Returns the live list; it is created on first access. */
    public List<BigInteger> getSequenceNumber() {
        if (sequenceNumber == null) {
            sequenceNumber = new ArrayList<>();
        }
        return sequenceNumber;
    }
}
