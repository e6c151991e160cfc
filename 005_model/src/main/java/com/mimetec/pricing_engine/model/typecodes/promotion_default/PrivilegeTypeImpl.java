/*
 * Stores a PrivilegeType as any given string, with no check against known codes.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.PrivilegeType;

public class PrivilegeTypeImpl implements PrivilegeType {

    private final String value;

    public PrivilegeTypeImpl(String value) {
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
     * Matches another PrivilegeType whose value equals this one ignoring case; null returns false.
     */
    @Override
    public boolean is(PrivilegeType other) {
        return other!=null && is(other.value());
    }
}
