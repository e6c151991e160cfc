/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.math.BigDecimal;

public class ItemPriceDerivationRule extends PriceDerivationRule {

    private String priceModificationMethodCode;
    private BigDecimal priceModificationAmount;
    private BigDecimal priceModificationPercent;
    private BigDecimal newPriceAmount;

    public String getPriceModificationMethodCode() {
        return priceModificationMethodCode;
    }

    public void setPriceModificationMethodCode(String priceModificationMethodCode) {
        this.priceModificationMethodCode = priceModificationMethodCode;
    }

    public BigDecimal getPriceModificationAmount() {
        return priceModificationAmount;
    }

    public void setPriceModificationAmount(BigDecimal priceModificationAmount) {
        this.priceModificationAmount = priceModificationAmount;
    }

    public BigDecimal getPriceModificationPercent() {
        return priceModificationPercent;
    }

    public void setPriceModificationPercent(BigDecimal priceModificationPercent) {
        this.priceModificationPercent = priceModificationPercent;
    }

    public BigDecimal getNewPriceAmount() {
        return newPriceAmount;
    }

    public void setNewPriceAmount(BigDecimal newPriceAmount) {
        this.newPriceAmount = newPriceAmount;
    }
}
