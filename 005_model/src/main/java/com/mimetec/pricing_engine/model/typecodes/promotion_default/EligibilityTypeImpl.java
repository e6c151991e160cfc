/*
 * Stores an EligibilityType as the string given to the constructor, returned as-is from value().
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

public class EligibilityTypeImpl implements EligibilityType {

    private final String value;

    public EligibilityTypeImpl(String value) {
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
     * Another EligibilityType matches when its string equals this one ignoring case; null is
     * false.
     */
    @Override
    public boolean is(EligibilityType other) {
        return other!=null && is(other.value());
    }
}
