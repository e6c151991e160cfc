/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class MerchandiseHierarchyPriceDerivationRuleEligibility extends ThresholdPriceDerivationRuleEligibility {

    private String merchandiseHierarchyGroupID;
    private String merchandiseHierarchyGroupIDQualifier;
    private boolean mixingForbidden;

    public String getMerchandiseHierarchyGroupID() {
        return merchandiseHierarchyGroupID;
    }

    public void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID) {
        this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
    }

    public String getMerchandiseHierarchyGroupIDQualifier() {
        return merchandiseHierarchyGroupIDQualifier;
    }

    public void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier) {
        this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
    }

    public boolean isMixingForbidden() {
        return mixingForbidden;
    }

    public void setMixingForbidden(boolean mixingForbidden) {
        this.mixingForbidden = mixingForbidden;
    }
}
