/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class PriceCalculate {

    private ARTSCommonHeaderType artsHeader;
    private BigInteger internalMajorVersion;
    private BigInteger internalMinorVersion;
    private List<PriceCalculateBase> priceCalculateBody;
    private List<Object> any;

    public ARTSCommonHeaderType getARTSHeader() {
        return artsHeader;
    }

    public void setARTSHeader(ARTSCommonHeaderType artsHeader) {
        this.artsHeader = artsHeader;
    }

    public BigInteger getInternalMajorVersion() {
        return internalMajorVersion;
    }

    public void setInternalMajorVersion(BigInteger internalMajorVersion) {
        this.internalMajorVersion = internalMajorVersion;
    }

    public BigInteger getInternalMinorVersion() {
        return internalMinorVersion;
    }

    public void setInternalMinorVersion(BigInteger internalMinorVersion) {
        this.internalMinorVersion = internalMinorVersion;
    }

    /** Returns the live list; it is created on first access. */
    public List<PriceCalculateBase> getPriceCalculateBody() {
        if (priceCalculateBody == null) {
            priceCalculateBody = new ArrayList<>();
        }
        return priceCalculateBody;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
