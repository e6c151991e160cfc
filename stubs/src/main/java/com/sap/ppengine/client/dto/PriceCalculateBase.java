/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

public class PriceCalculateBase {

    private IDCommonData transactionID;
    private ARTSCommonHeaderType.DateTime dateTime;
    private String calculationMode;
    private String transactionType;
    private Boolean netPriceFlag;
    private RoundingRuleType regularSalesUnitPriceRoundingRule;
    private ShoppingBasketBase shoppingBasket;
    private List<LoyaltyAccountCommonData> loyalty;
    private List<Object> any;

    public IDCommonData getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(IDCommonData transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * 007 reads only {@code getValue()} (an XMLGregorianCalendar) from it, so the header's
     * DateTime type is reused.
     */
    public ARTSCommonHeaderType.DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(ARTSCommonHeaderType.DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public String getCalculationMode() {
        return calculationMode;
    }

    public void setCalculationMode(String calculationMode) {
        this.calculationMode = calculationMode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public Boolean isNetPriceFlag() {
        return netPriceFlag;
    }

    public void setNetPriceFlag(Boolean netPriceFlag) {
        this.netPriceFlag = netPriceFlag;
    }

    public RoundingRuleType getRegularSalesUnitPriceRoundingRule() {
        return regularSalesUnitPriceRoundingRule;
    }

    public void setRegularSalesUnitPriceRoundingRule(RoundingRuleType regularSalesUnitPriceRoundingRule) {
        this.regularSalesUnitPriceRoundingRule = regularSalesUnitPriceRoundingRule;
    }

    public ShoppingBasketBase getShoppingBasket() {
        return shoppingBasket;
    }

    public void setShoppingBasket(ShoppingBasketBase shoppingBasket) {
        this.shoppingBasket = shoppingBasket;
    }

    /** Returns the live list; it is created on first access. */
    public List<LoyaltyAccountCommonData> getLoyalty() {
        if (loyalty == null) {
            loyalty = new ArrayList<>();
        }
        return loyalty;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
