/*
 * Holds a MerchandiseSetTypeCode as an immutable string, accepting any text without validation.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.MerchandiseSetTypeCode;

public class MerchandiseSetTypeCodeImpl implements MerchandiseSetTypeCode {

    private final String value;

    public MerchandiseSetTypeCodeImpl(String value) {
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
     * Reuses is(String) on the other code's value, so equality depends only on text, ignoring
     * case; null returns false.
     */
    @Override
    public boolean is(MerchandiseSetTypeCode other) {
        return other!=null && is(other.value());
    }
}
