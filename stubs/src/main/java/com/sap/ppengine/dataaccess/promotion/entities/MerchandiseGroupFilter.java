/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

/**
 * One merchandise hierarchy group of a line item, as 001 DataAccessServiceSAP passes it to the merchandise set look-ups.
 */
public class MerchandiseGroupFilter {

    private final String merchandiseHierarchyGroupIDQualifier;
    private final String merchandiseHierarchyGroupID;

    public MerchandiseGroupFilter(String merchandiseHierarchyGroupIDQualifier, String merchandiseHierarchyGroupID) {
        this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
        this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
    }

    public String getMerchandiseHierarchyGroupIDQualifier() {
        return merchandiseHierarchyGroupIDQualifier;
    }

    public String getMerchandiseHierarchyGroupID() {
        return merchandiseHierarchyGroupID;
    }
}
