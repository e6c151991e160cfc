/*
 * Seven mix-and-match combination types, each code string identical to its constant name; matching
 * ignores case, and fromValue turns a code the enum lookup cannot resolve into a
 * MixAndMatchCombinationTypeImpl instead of returning null.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.MixAndMatchCombinationTypeImpl;

public enum MixAndMatchCombinationTypeEnum implements MixAndMatchCombinationType {

    OR("OR"),
    AND("AND"),
    OR_QUANTITY("OR_QUANTITY"),
    INTERSECTION("INTERSECTION"),
    INTERSECTION_QUANTITY("INTERSECTION_QUANTITY"),
    ST("ST"),
    XO("XO");

    private String value;

    MixAndMatchCombinationTypeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // Whole-string comparison: "or" matches OR but not OR_QUANTITY, since equalsIgnoreCase
        // needs the full strings to match.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(MixAndMatchCombinationType aValue) {
        return aValue != null && is(aValue.value());
    }


    public static String getValue(MixAndMatchCombinationType aValue) {
        return aValue != null ? aValue.value() : null;
    }

    /**
     * Each unresolved code yields a fresh MixAndMatchCombinationTypeImpl, so two calls with the
     * same code give distinct objects; use is to compare them.
     */
    public static MixAndMatchCombinationType fromValue(String value) {
        MixAndMatchCombinationType constVal = StringENUM.fromValue(value, MixAndMatchCombinationTypeEnum.class);
        if (constVal == null) {
            constVal = new MixAndMatchCombinationTypeImpl(value);
        }
        return constVal;
    }
}
