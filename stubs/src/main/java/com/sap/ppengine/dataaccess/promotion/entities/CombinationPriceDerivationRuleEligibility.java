/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.util.ArrayList;
import java.util.List;

public class CombinationPriceDerivationRuleEligibility extends ThresholdPriceDerivationRuleEligibility {

    private String combinationCode;
    private List<PriceDerivationRuleEligibility> childEligibilities;

    public String getCombinationCode() {
        return combinationCode;
    }

    public void setCombinationCode(String combinationCode) {
        this.combinationCode = combinationCode;
    }

    /** Returns the live list; it is created on first access. */
    public List<PriceDerivationRuleEligibility> getChildEligibilities() {
        if (childEligibilities == null) {
            childEligibilities = new ArrayList<>();
        }
        return childEligibilities;
    }
}
