/*
 * Gives the known mix-and-match reduction-method codes named constants and turns any code string
 * into a ReductionMethodMixAndMatch. fromValue asks StringENUM for a matching constant. When that
 * returns null, it wraps the raw string in ReductionMethodMixAndMatchImpl, so unrecognised codes
 * are kept rather than dropped.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.ReductionMethodMixAndMatchImpl;

public enum ReductionMethodMixAndMatchEnum implements ReductionMethodMixAndMatch{
    REBATE_SINGLE("RS"), REBATE_PERCENT("RP"), PRICE_SINGLE("PS"), ALLOCATION_PERCENT("MP");

    private final String value;

    ReductionMethodMixAndMatchEnum (String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    /**
     * Matches on the code string ignoring case, so REBATE_PERCENT and an Impl holding "rp" count
     * as the same; a null argument gives false.
     */
    @Override
    public boolean is(ReductionMethodMixAndMatch other) {
        return other!=null && is(other.value());
    }

    public static String getValue(ReductionMethodMixAndMatch e) {
        return e != null ? e.value() : null;
    }

    public static ReductionMethodMixAndMatch fromValue(String value) {
        ReductionMethodMixAndMatch code = StringENUM.fromValue(value, ReductionMethodMixAndMatchEnum.class);
        if (code == null) code = new ReductionMethodMixAndMatchImpl(value);
        return code;
    }
}
