package com.mimetec.pricing_engine.model.typecodes.promotion;

/**
 * Discount method of a price derivation rule (the rule holds the code as a String).
 * Code Name
 * 00   normal rebate
 * 01   rebate as gift certificate
 * 02   rebate as tender
 * 03   rebate as gift certificate, charged
 * 04   rebate as coupon
 * 05   manufacturer coupon as tender (internal, for the ad-hoc manufacturer coupon promotions)
 */
public enum DiscountMethodCodeEnum {
    NORMAL_REBATE("00"),
    GIFT_CERTIFICATE("01"),
    TENDER("02"),
    GIFT_CERTIFICATE_CHARGED("03"),
    COUPON("04"),
    MANUFACTURER_COUPON_TENDER("05");

    private final String value;

    DiscountMethodCodeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }
}
