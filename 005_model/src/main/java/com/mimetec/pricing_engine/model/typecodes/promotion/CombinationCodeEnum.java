/*
 * Combination operators stored as the short strings "&&", "||", "&=" and "OR"; comparison and
 * lookup use those strings, and fromValue hands back a CombinationCodeImpl when no constant is
 * found.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.CombinationCodeImpl;

public enum CombinationCodeEnum implements CombinationCode {

    AND("&&"),
    OR("||"),
    INTERSECTION("&="),
    ITEM_OR("OR");

    private final String value;


    CombinationCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Case is ignored, so "or" and "Or" both match ITEM_OR; the symbol codes have no letters,
        // so they compare exactly.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(CombinationCode aValue) {
        return aValue != null && is(aValue.value());
    }


    public static String getValue(CombinationCode aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static CombinationCode fromValue(String value) {
        CombinationCode comb = StringENUM.fromValue(value, CombinationCodeEnum.class);
        if (comb == null) {
            comb = new CombinationCodeImpl(value);
        }
        return comb;
    }

}
