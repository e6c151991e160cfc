/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class PromotionPriceDerivationRule extends AbstractEntity {

    private long promotionPriceDerivationRuleID;
    private long promotionID;
    private long priceDerivationRuleID;
    private long priceDerivationRuleEligibilityID;
    private long resolution;
    private long sequence;
    private boolean exclusive;
    private boolean notPrinted;
    private String saleReturnTypeCode;
    private String typeCode;

    /**
     * The key by which {@code PromotionService.getPromotionPriceDerivationRule} finds it (the ID
     * that {@code PriceDerivationRuleEligibility.getPromotionPriceDerivationRuleID} refers to).
     */
    public long getPromotionPriceDerivationRuleID() {
        return promotionPriceDerivationRuleID;
    }

    public void setPromotionPriceDerivationRuleID(long promotionPriceDerivationRuleID) {
        this.promotionPriceDerivationRuleID = promotionPriceDerivationRuleID;
    }

    public long getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(long promotionID) {
        this.promotionID = promotionID;
    }

    public long getPriceDerivationRuleID() {
        return priceDerivationRuleID;
    }

    public void setPriceDerivationRuleID(long priceDerivationRuleID) {
        this.priceDerivationRuleID = priceDerivationRuleID;
    }

    public long getPriceDerivationRuleEligibilityID() {
        return priceDerivationRuleEligibilityID;
    }

    public void setPriceDerivationRuleEligibilityID(long priceDerivationRuleEligibilityID) {
        this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
    }

    public long getResolution() {
        return resolution;
    }

    public void setResolution(long resolution) {
        this.resolution = resolution;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isNotPrinted() {
        return notPrinted;
    }

    public void setNotPrinted(boolean notPrinted) {
        this.notPrinted = notPrinted;
    }

    public String getSaleReturnTypeCode() {
        return saleReturnTypeCode;
    }

    public void setSaleReturnTypeCode(String saleReturnTypeCode) {
        this.saleReturnTypeCode = saleReturnTypeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
