/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class MerchandiseSetPriceDerivationRuleEligibility extends ThresholdPriceDerivationRuleEligibility {

    private long merchandiseSetID;
    private boolean mixingForbidden;

    public long getMerchandiseSetID() {
        return merchandiseSetID;
    }

    public void setMerchandiseSetID(long merchandiseSetID) {
        this.merchandiseSetID = merchandiseSetID;
    }

    public boolean isMixingForbidden() {
        return mixingForbidden;
    }

    public void setMixingForbidden(boolean mixingForbidden) {
        this.mixingForbidden = mixingForbidden;
    }
}
