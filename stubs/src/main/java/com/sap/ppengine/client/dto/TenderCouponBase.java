/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TenderCouponBase {

    private String primaryLabel;
    private QuantityCommonData quantity;
    private BigDecimal appliedQuantity;
    private String rewardType;
    private BigDecimal rewardValue;
    private List<Object> any;

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public void setPrimaryLabel(String primaryLabel) {
        this.primaryLabel = primaryLabel;
    }

    public QuantityCommonData getQuantity() {
        return quantity;
    }

    public void setQuantity(QuantityCommonData quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAppliedQuantity() {
        return appliedQuantity;
    }

    public void setAppliedQuantity(BigDecimal appliedQuantity) {
        this.appliedQuantity = appliedQuantity;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public BigDecimal getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(BigDecimal rewardValue) {
        this.rewardValue = rewardValue;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
