/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.math.BigDecimal;

public class MixAndMatchPriceDerivationItem extends AbstractEntity {

    private long mixAndMatchPriceDerivationItemID;
    private long priceDerivationRuleID;
    private String priceModificationMethodCode;
    private BigDecimal priceModificationAmount;
    private BigDecimal priceModificationPercent;
    private BigDecimal priceModificationAllocationPercent;
    private BigDecimal newPriceAmount;
    private BigDecimal requiredQuantity;
    private PromotionalProduct promotionalProduct;

    public long getMixAndMatchPriceDerivationItemID() {
        return mixAndMatchPriceDerivationItemID;
    }

    public void setMixAndMatchPriceDerivationItemID(long mixAndMatchPriceDerivationItemID) {
        this.mixAndMatchPriceDerivationItemID = mixAndMatchPriceDerivationItemID;
    }

    public long getPriceDerivationRuleID() {
        return priceDerivationRuleID;
    }

    public void setPriceDerivationRuleID(long priceDerivationRuleID) {
        this.priceDerivationRuleID = priceDerivationRuleID;
    }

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

    public BigDecimal getPriceModificationAllocationPercent() {
        return priceModificationAllocationPercent;
    }

    public void setPriceModificationAllocationPercent(BigDecimal priceModificationAllocationPercent) {
        this.priceModificationAllocationPercent = priceModificationAllocationPercent;
    }

    public BigDecimal getNewPriceAmount() {
        return newPriceAmount;
    }

    public void setNewPriceAmount(BigDecimal newPriceAmount) {
        this.newPriceAmount = newPriceAmount;
    }

    public BigDecimal getRequiredQuantity() {
        return requiredQuantity;
    }

    public void setRequiredQuantity(BigDecimal requiredQuantity) {
        this.requiredQuantity = requiredQuantity;
    }

    public PromotionalProduct getPromotionalProduct() {
        return promotionalProduct;
    }

    public void setPromotionalProduct(PromotionalProduct promotionalProduct) {
        this.promotionalProduct = promotionalProduct;
    }
}
