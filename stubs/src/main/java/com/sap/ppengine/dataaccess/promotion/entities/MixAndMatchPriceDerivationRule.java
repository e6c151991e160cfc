/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MixAndMatchPriceDerivationRule extends PriceDerivationRule {

    private String combinationCode;
    private BigDecimal mixAndMatchLimitCount;
    private BigDecimal newSetPriceAmount;
    private List<MixAndMatchPriceDerivationItem> mixAndMatchPriceDerivationItems;

    public String getCombinationCode() {
        return combinationCode;
    }

    public void setCombinationCode(String combinationCode) {
        this.combinationCode = combinationCode;
    }

    public BigDecimal getMixAndMatchLimitCount() {
        return mixAndMatchLimitCount;
    }

    public void setMixAndMatchLimitCount(BigDecimal mixAndMatchLimitCount) {
        this.mixAndMatchLimitCount = mixAndMatchLimitCount;
    }

    public BigDecimal getNewSetPriceAmount() {
        return newSetPriceAmount;
    }

    public void setNewSetPriceAmount(BigDecimal newSetPriceAmount) {
        this.newSetPriceAmount = newSetPriceAmount;
    }

    /** Returns the live list; it is created on first access. */
    public List<MixAndMatchPriceDerivationItem> getMixAndMatchPriceDerivationItems() {
        if (mixAndMatchPriceDerivationItems == null) {
            mixAndMatchPriceDerivationItems = new ArrayList<>();
        }
        return mixAndMatchPriceDerivationItems;
    }
}
