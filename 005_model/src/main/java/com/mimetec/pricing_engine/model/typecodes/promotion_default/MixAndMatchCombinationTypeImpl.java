/*
 * Wraps any string as a MixAndMatchCombinationType, keeping it in a final field that value()
 * returns unchanged.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;

public class MixAndMatchCombinationTypeImpl implements MixAndMatchCombinationType {

    private final String value;

    public MixAndMatchCombinationTypeImpl(String value) {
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
     * Two combination types match when their code strings agree ignoring case, regardless of which
     * class implements them; a null argument gives false.
     */
    @Override
    public boolean is(MixAndMatchCombinationType other) {
        return other!=null && is(other.value());
    }

}
