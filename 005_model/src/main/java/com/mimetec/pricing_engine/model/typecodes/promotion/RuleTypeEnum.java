/*
 * Lists the seven rule-type codes as constants whose names equal their codes. Resolves strings to
 * RuleType values, first through StringENUM and then, on a null result, by wrapping the string in
 * RuleTypeImpl.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.RuleTypeImpl;

public enum RuleTypeEnum implements RuleType{
    RB ("RB"), MM("MM"), NO("NO"), GP("GP"), MA("MA"), EX("EX"), AP("AP");

    private final String value;

    RuleTypeEnum(String value) {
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
     * Two RuleType values match when their code strings match ignoring case, so MM.is(new
     * RuleTypeImpl("mm")) is true.
     */
    @Override
    public boolean is(RuleType other) {
        return other!=null && is(other.value());
    }

    public static String getValue(RuleType e) {
        return e != null ? e.value() : null;
    }

    public static RuleType fromValue(String value) {
        RuleType code = StringENUM.fromValue(value, RuleTypeEnum.class);
        if (code == null) code = new RuleTypeImpl(value);
        return code;
    }
}
