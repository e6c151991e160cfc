/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class CouponPriceDerivationRuleEligibility extends PriceDerivationRuleEligibility {

    private String couponNumber;
    private String consumptionTypeCode;

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getConsumptionTypeCode() {
        return consumptionTypeCode;
    }

    public void setConsumptionTypeCode(String consumptionTypeCode) {
        this.consumptionTypeCode = consumptionTypeCode;
    }
}
