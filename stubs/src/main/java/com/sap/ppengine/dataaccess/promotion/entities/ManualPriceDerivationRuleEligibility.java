/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class ManualPriceDerivationRuleEligibility extends PriceDerivationRuleEligibility {

    private String triggerType;
    private String triggerValue;

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }
}
