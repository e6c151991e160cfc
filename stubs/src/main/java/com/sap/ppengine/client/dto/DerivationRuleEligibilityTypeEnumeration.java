/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * No caller shows the values; they are the constant names in the casing of the other values.
 */
public enum DerivationRuleEligibilityTypeEnumeration {

    COMBINATION("Combination"),
    CUSTOMER("Customer"),
    CUSTOMER_GROUP("CustomerGroup"),
    EMPLOYEE("Employee"),
    EXTERNAL_TRIGGER("ExternalTrigger"),
    ITEM("Item"),
    MANUAL_TRIGGER("ManualTrigger"),
    MERCHANDISE_CLASS("MerchandiseClass"),
    POSITION_TYPE("PositionType"),
    STORE_COUPON("StoreCoupon"),
    TOTAL_BASKET("TotalBasket");

    private final String value;

    DerivationRuleEligibilityTypeEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException if no constant has the given value
     */
    public static DerivationRuleEligibilityTypeEnumeration fromValue(String value) {
        for (DerivationRuleEligibilityTypeEnumeration constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
