/*
 * RuleControlTypeEnum.fromValue falls back to this class for strings that StringENUM does not
 * resolve, storing the string as given.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;

public class RuleControlTypeImpl implements RuleControlType {

    private final String value;

    public RuleControlTypeImpl(String value) {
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
     * Equal to RuleControlTypeEnum.PO when holding "po" or "PO", since only the code strings are
     * compared; null gives false.
     */
    @Override
    public boolean is(RuleControlType other) {
        return other!=null && is(other.value());
    }
}
