/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Extends {@link LoyaltyRewardBase}: 007 reads and sets the same members on it, and its
 * points list holds {@link LoyaltyRewardBase.PointsAwarded}.
 */
public class FrequentShopperPointsModifierType extends LoyaltyRewardBase {

    private BigInteger sequenceNumber;
    private BigDecimal appliedQuantity;
    private BigInteger itemLink;

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public BigDecimal getAppliedQuantity() {
        return appliedQuantity;
    }

    public void setAppliedQuantity(BigDecimal appliedQuantity) {
        this.appliedQuantity = appliedQuantity;
    }

    public BigInteger getItemLink() {
        return itemLink;
    }

    public void setItemLink(BigInteger itemLink) {
        this.itemLink = itemLink;
    }
}
