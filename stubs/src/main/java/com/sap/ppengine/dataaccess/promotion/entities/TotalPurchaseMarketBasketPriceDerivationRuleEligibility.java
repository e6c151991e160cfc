/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

import java.math.BigDecimal;

public class TotalPurchaseMarketBasketPriceDerivationRuleEligibility extends PriceDerivationRuleEligibility {

    private BigDecimal transactionItemTotalRetailTriggerAmount;

    public BigDecimal getTransactionItemTotalRetailTriggerAmount() {
        return transactionItemTotalRetailTriggerAmount;
    }

    public void setTransactionItemTotalRetailTriggerAmount(BigDecimal transactionItemTotalRetailTriggerAmount) {
        this.transactionItemTotalRetailTriggerAmount = transactionItemTotalRetailTriggerAmount;
    }
}
