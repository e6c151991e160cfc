/*
 * Represents an EligibilityStatusCode by a raw string that is final and never checked against
 * known codes.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityStatusCode;

public class EligibilityStatusCodeImpl implements EligibilityStatusCode {

    private final String value;

    public EligibilityStatusCodeImpl(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * equalsIgnoreCase means "ok" and "OK" match, and passing null returns false instead of
     * raising an error.
     */
    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    @Override
    public boolean is(EligibilityStatusCode other) {
        return other!=null && is(other.value());
    }
}
