/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.util.ArrayList;
import java.util.List;

public class ExternalActionPriceDerivationRule extends PriceDerivationRule {

    private String externalActionId;
    private String roundingMethodCode;
    private String couponPrintoutRule;
    private List<ExternalActionRuleParameter> parameters;
    private List<ExternalActionRuleText> texts;

    public String getExternalActionId() {
        return externalActionId;
    }

    public void setExternalActionId(String externalActionId) {
        this.externalActionId = externalActionId;
    }

    public String getRoundingMethodCode() {
        return roundingMethodCode;
    }

    public void setRoundingMethodCode(String roundingMethodCode) {
        this.roundingMethodCode = roundingMethodCode;
    }

    public String getCouponPrintoutRule() {
        return couponPrintoutRule;
    }

    public void setCouponPrintoutRule(String couponPrintoutRule) {
        this.couponPrintoutRule = couponPrintoutRule;
    }

    /** Returns the live list; it is created on first access. */
    public List<ExternalActionRuleParameter> getParameters() {
        if (parameters == null) {
            parameters = new ArrayList<>();
        }
        return parameters;
    }

    /** Returns the live list; it is created on first access. */
    public List<ExternalActionRuleText> getTexts() {
        if (texts == null) {
            texts = new ArrayList<>();
        }
        return texts;
    }
}
