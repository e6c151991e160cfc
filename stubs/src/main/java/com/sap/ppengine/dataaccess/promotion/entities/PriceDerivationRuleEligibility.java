/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.sql.Timestamp;

public class PriceDerivationRuleEligibility extends AbstractEntity {

    private long priceDerivationRuleEligibilityID;
    private Long parentPriceDerivationRuleEligibilityID;
    private Long rootPriceDerivationRuleEligibilityID;
    private long promotionPriceDerivationRuleID;
    private String typeCode;
    private String statusCode;
    private Timestamp effectiveDate;
    private Timestamp expiryDate;

    public long getPriceDerivationRuleEligibilityID() {
        return priceDerivationRuleEligibilityID;
    }

    public void setPriceDerivationRuleEligibilityID(long priceDerivationRuleEligibilityID) {
        this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
    }

    public Long getParentPriceDerivationRuleEligibilityID() {
        return parentPriceDerivationRuleEligibilityID;
    }

    public void setParentPriceDerivationRuleEligibilityID(Long parentPriceDerivationRuleEligibilityID) {
        this.parentPriceDerivationRuleEligibilityID = parentPriceDerivationRuleEligibilityID;
    }

    public Long getRootPriceDerivationRuleEligibilityID() {
        return rootPriceDerivationRuleEligibilityID;
    }

    public void setRootPriceDerivationRuleEligibilityID(Long rootPriceDerivationRuleEligibilityID) {
        this.rootPriceDerivationRuleEligibilityID = rootPriceDerivationRuleEligibilityID;
    }

    public long getPromotionPriceDerivationRuleID() {
        return promotionPriceDerivationRuleID;
    }

    public void setPromotionPriceDerivationRuleID(long promotionPriceDerivationRuleID) {
        this.promotionPriceDerivationRuleID = promotionPriceDerivationRuleID;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Timestamp getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Timestamp effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Timestamp getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {
        this.expiryDate = expiryDate;
    }
}
