/*
 * Represents a PriceModificationMethod by an unrestricted string, held in a final field and
 * returned by value().
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;

public class PriceModificationMethodImpl implements PriceModificationMethod {

    private final String value;

    public PriceModificationMethodImpl(String value) {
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
     * Comparison delegates to is(String) with the other method's value, so only the text matters,
     * ignoring case; null yields false.
     */
    @Override
    public boolean is(PriceModificationMethod other) {
        return other!=null && is(other.value());
    }
}
