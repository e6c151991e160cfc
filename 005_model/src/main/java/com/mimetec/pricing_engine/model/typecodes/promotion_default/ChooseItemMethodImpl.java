/*
 * Wraps an arbitrary string so it can be used wherever a ChooseItemMethod is expected.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;

public class ChooseItemMethodImpl implements ChooseItemMethod {

    private final String value;

    public ChooseItemMethodImpl(String value) {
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
     * Two ChooseItemMethod objects match when their strings agree ignoring case; the other
     * object's class plays no part.
     */
    @Override
    public boolean is(ChooseItemMethod other) {
        return other!=null && is(other.value());
    }
}
