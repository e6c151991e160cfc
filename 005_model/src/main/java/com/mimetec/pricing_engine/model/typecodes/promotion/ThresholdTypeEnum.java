package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.ThresholdTypeImpl;

/**
 * Threshold Type
 *
 * Purchase Threshold
 * Code Name Description Company Code
 * NONE None X
 * QUT Quantity limit - purchase quantity merch.1 x
 * AMT Purchase value
 * incl. VAT X
 * AMQU Purchase value & Quantity limit X
 */
public enum ThresholdTypeEnum implements ThresholdType{
    NONE("NONE"), QUT("QUT"), QUTI("QUTI"), AMT("AMT"), AMTI("AMTI"), AMTS("AMTS"), AMQU("AMQU"), COMB("COMB");

    private final String value;

    ThresholdTypeEnum(String value) {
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
    public boolean is(ThresholdType other) {
        return other!=null && is(other.value());
    }

    public static String getValue(ThresholdType e) {
        return e != null ? e.value() : null;
    }

    public static ThresholdType fromValue(String value) {
        ThresholdType code = StringENUM.fromValue(value, ThresholdTypeEnum.class);
        if (code == null) code = new ThresholdTypeImpl(value);
        return code;
    }
}
