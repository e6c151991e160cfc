/*
 * Stand-in for SAP's enum of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

/**
 * No caller shows the values; they are the constant names in the casing of the other values.
 */
public enum PriceDerivationApplicationTypeCodeEnumeration {

    BUY_ONE_GET_ONE("BuyOneGetOne"),
    DISCOUNT_PERCENT("DiscountPercent"),
    DISCOUNT_PERCENT_TOTAL("DiscountPercentTotal"),
    DISCOUNT_PERCENT_TOTAL_2("DiscountPercentTotal2"),
    DISCOUNT_SINGLE("DiscountSingle"),
    DISCOUNT_TOTAL("DiscountTotal"),
    DISCOUNT_TOTAL_INTERVAL("DiscountTotalInterval"),
    EXTERNAL_ACTION("ExternalAction"),
    FIXED_PRICE("FixedPrice"),
    FIX_PRICE_TOTAL("FixPriceTotal"),
    MANUAL("Manual"),
    MIX_MATCH("MixMatch"),
    NONE("None"),
    SET_PRICE_TOTAL("SetPriceTotal");

    private final String value;

    PriceDerivationApplicationTypeCodeEnumeration(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException if no constant has the given value
     */
    public static PriceDerivationApplicationTypeCodeEnumeration fromValue(String value) {
        for (PriceDerivationApplicationTypeCodeEnumeration constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
