/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

public class PromotionExternalTriggerType {

    private String externalTriggerType;
    private AmountCommonData externalTriggerAmount;
    private List<Object> any;

    public String getExternalTriggerType() {
        return externalTriggerType;
    }

    public void setExternalTriggerType(String externalTriggerType) {
        this.externalTriggerType = externalTriggerType;
    }

    public AmountCommonData getExternalTriggerAmount() {
        return externalTriggerAmount;
    }

    public void setExternalTriggerAmount(AmountCommonData externalTriggerAmount) {
        this.externalTriggerAmount = externalTriggerAmount;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
