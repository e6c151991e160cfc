/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class PriceDerivationRuleEligibility {

    private String type;
    private String referenceID;
    private BigInteger referenceSequenceNumber;
    private List<Object> any;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public BigInteger getReferenceSequenceNumber() {
        return referenceSequenceNumber;
    }

    public void setReferenceSequenceNumber(BigInteger referenceSequenceNumber) {
        this.referenceSequenceNumber = referenceSequenceNumber;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
