/*
 * Wraps any string as a mix-and-match reduction method code, so values outside a fixed set can
 * still be carried and compared.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

public class ReductionMethodMixAndMatchImpl implements ReductionMethodMixAndMatch {

    private final String value;

    /**
     * A null value makes both is methods throw, because they compare through this.value.
     */
    public ReductionMethodMixAndMatchImpl(String value) {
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

    @Override
    public boolean is(ReductionMethodMixAndMatch other) {
        // Matches any implementation with the same letters in any case; a null other is never a
        // match.
        return other!=null && is(other.value());
    }
}
