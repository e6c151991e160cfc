/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class PromotionalProduct {

    private String typeCode;
    private String itemID;
    private String unitOfMeasureCode;
    private String merchandiseHierarchyGroupID;
    private String merchandiseHierarchyGroupIDQualifier;
    private Long merchandiseSetID;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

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

    public Long getMerchandiseSetID() {
        return merchandiseSetID;
    }

    public void setMerchandiseSetID(Long merchandiseSetID) {
        this.merchandiseSetID = merchandiseSetID;
    }
}
