/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Promotion extends AbstractEntity {

    private long promotionID;
    private String externalPromotionID;
    private String promotionType;
    private String origin;
    private Timestamp effectiveDate;
    private Timestamp expiryDate;
    private String businessUnitID;
    private List<PromotionText> promotionTexts;

    public long getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(long promotionID) {
        this.promotionID = promotionID;
    }

    public String getExternalPromotionID() {
        return externalPromotionID;
    }

    public void setExternalPromotionID(String externalPromotionID) {
        this.externalPromotionID = externalPromotionID;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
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

    /**
     * The business unit the promotion runs in; {@code null} means all business units. Not read by
     * 001; the in-memory {@code PromotionService} filters on it.
     */
    public String getBusinessUnitID() {
        return businessUnitID;
    }

    public void setBusinessUnitID(String businessUnitID) {
        this.businessUnitID = businessUnitID;
    }

    /** Returns the live list; it is created on first access. */
    public List<PromotionText> getPromotionTexts() {
        if (promotionTexts == null) {
            promotionTexts = new ArrayList<>();
        }
        return promotionTexts;
    }
}
