/*
 * Names the trigger-value codes "00" and "01" and turns any code string into a
 * TriggerValueTypeCode. StringENUM finds the constant, and TriggerValueTypeCodeImpl carries the
 * strings for which it returns null.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.TriggerValueTypeCodeImpl;

public enum TriggerValueTypeCodeEnum implements TriggerValueTypeCode{
    TURNOVER("00"), REBATE_AMOUNT("01");

    private final String value;

    TriggerValueTypeCodeEnum(String value) {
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

    @Override
    public boolean is(TriggerValueTypeCode other) {
        return other!=null && is(other.value());
    }

    public static String getValue(TriggerValueTypeCode e) {
        return e != null ? e.value() : null;
    }

    public static TriggerValueTypeCode fromValue(String value) {
        // A null result from StringENUM leads to wrapping the input string instead, so every path
        // that completes returns a non-null object.
        TriggerValueTypeCode code = StringENUM.fromValue(value, TriggerValueTypeCodeEnum.class);
        if (code == null) code = new TriggerValueTypeCodeImpl(value);
        return code;
    }
}
