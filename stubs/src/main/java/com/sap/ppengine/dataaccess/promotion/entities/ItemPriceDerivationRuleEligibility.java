/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class ItemPriceDerivationRuleEligibility extends ThresholdPriceDerivationRuleEligibility {

    private String itemID;
    private String unitOfMeasureCode;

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
}
