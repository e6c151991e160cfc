/*
 * RuleTypeEnum.fromValue produces this wrapper whenever StringENUM returns null, keeping the
 * original code string.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;

public class RuleTypeImpl implements RuleType {

    private final String value;

    public RuleTypeImpl(String value) {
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
     * Compares code strings ignoring case, so holding "rb" matches RuleTypeEnum.RB; null is false.
     */
    @Override
    public boolean is(RuleType other) {
        return other!=null && is(other.value());
    }
}
