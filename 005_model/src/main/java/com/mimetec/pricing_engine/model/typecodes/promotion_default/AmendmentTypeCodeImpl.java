/*
 * Represents an AmendmentTypeCode by whatever string it is given, with no check against a list of
 * known codes.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.AmendmentTypeCode;

public class AmendmentTypeCodeImpl implements AmendmentTypeCode {

    private final String value;

    public AmendmentTypeCodeImpl(String value) {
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
     * Delegates to is(String) with the other code's value, so equality ignores case and the
     * concrete class; null yields false.
     */
    @Override
    public boolean is(AmendmentTypeCode other) {
        return other!=null && is(other.value());
    }
}
