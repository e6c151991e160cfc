/*
 * TriggerValueTypeCodeEnum.fromValue returns this wrapper around the raw string when StringENUM
 * yields null.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.TriggerValueTypeCode;

public class TriggerValueTypeCodeImpl implements TriggerValueTypeCode {

    private final String value;

    public TriggerValueTypeCodeImpl(String value) {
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
     * A wrapper holding "00" matches TriggerValueTypeCodeEnum.TURNOVER, since only the strings are
     * compared, ignoring case; null gives false.
     */
    @Override
    public boolean is(TriggerValueTypeCode other) {
        return other!=null && is(other.value());
    }
}
