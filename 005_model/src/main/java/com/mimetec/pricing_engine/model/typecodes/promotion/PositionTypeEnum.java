/*
 * Sixteen position-type constants, each mapped to a distinct two-letter code such as "CO" or "GC";
 * the is methods match by code string without regard to case, and fromValue falls back to a new
 * PositionTypeImpl when no constant is found.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.PositionTypeImpl;

public enum PositionTypeEnum implements PositionType {


    COMMON("CO"),
    DEPOSIT_ITEM("DI"),
    DONATION("DO"),
    DOWNPAYMENT("DP"),
    DOWNPAYMENT_CLEARING("DC"),
    EMPTIES_RETURN("ER"),
    GIFT_CERTIFICATE("GC"),
    INVOICE_PAYMENT("IP"),
    ITEM_INFORMATION("II"),
    PAY_IN("PI"),
    PAY_OUT("PO"),
    PREPAID("PR"),
    PROMOTION_GIFT_CERTIFICATE("PG"),
    SALES_ORDER("SO"),
    SALES_ORDER_PICKUP("PU"),
    SCALE_RECEIPT("SC");

    private final String value;

    PositionTypeEnum(String value) {
        this.value = value;
    }


    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Example: is("gc") on GIFT_CERTIFICATE is true, while is("GCX") and is(null) are false.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(PositionType aValue) {
        return aValue != null && is(aValue.value());
    }


    public static String getValue(PositionType aValue) {
        return aValue != null ? aValue.value() : null;
    }

    /**
     * Whenever the enum lookup returns null, the caller still receives a PositionType: a
     * PositionTypeImpl built from that string, made anew on each call.
     */
    public static PositionType fromValue(String value) {
        PositionType comb = StringENUM.fromValue(value, PositionTypeEnum.class);
        if (comb == null) {
            comb = new PositionTypeImpl(value);
        }
        return comb;
    }

}
