/*
 * Nine price-modification methods keyed by two-character codes, among them "T2"; comparison and
 * lookup use the code string, and fromValue falls back to a new PriceModificationMethodImpl, so
 * even a code without a constant yields a PriceModificationMethod.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.PriceModificationMethodImpl;

public enum PriceModificationMethodEnum implements PriceModificationMethod {
    DISCOUNT_SINGLE("RS"),
    DISCOUNT_PERCENT("RP"),
    FIXED_PRICE("PS"),
    DISCOUNT_TOTAL("RT"),
    FIX_PRICE_TOTAL("PT"),
    SET_PRICE_TOTAL("ST"),
    DISCOUNT_PERCENT_TOTAL("TP"),
    DISCOUNT_PERCENT_TOTAL2("T2"),
    DISCOUNT_INTERVAL_TOTAL("PI");

    private final String value;


    PriceModificationMethodEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Case-insensitive, so "t2" matches DISCOUNT_PERCENT_TOTAL2 and "rp" matches
        // DISCOUNT_PERCENT; null gives false.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(PriceModificationMethod aValue) {
        // Compares by value(), so a PriceModificationMethodImpl whose value() is "PS" counts as
        // FIXED_PRICE.
        return aValue != null && is(aValue.value());
    }


    public static String getValue(PriceModificationMethod aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static PriceModificationMethod fromValue(String value) {
        PriceModificationMethod ret = StringENUM.fromValue(value, PriceModificationMethodEnum.class);
        if (ret == null) {
            ret = new PriceModificationMethodImpl(value);
        }
        return ret;
    }

}
