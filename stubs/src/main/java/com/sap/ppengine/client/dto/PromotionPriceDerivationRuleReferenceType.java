/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionPriceDerivationRuleReferenceType {

    private String promotionID;
    private String priceDerivationRuleID;
    private BigDecimal referenceQuantity;
    private List<Object> any;

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public String getPriceDerivationRuleID() {
        return priceDerivationRuleID;
    }

    public void setPriceDerivationRuleID(String priceDerivationRuleID) {
        this.priceDerivationRuleID = priceDerivationRuleID;
    }

    public BigDecimal getReferenceQuantity() {
        return referenceQuantity;
    }

    public void setReferenceQuantity(BigDecimal referenceQuantity) {
        this.referenceQuantity = referenceQuantity;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
