/*
 * Single unit-of-measure code, ALL, with the string "_ALL"; it provides only the interface's value
 * and is methods, matching case-insensitively, with no getValue or fromValue helper.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

public enum EligibilityUnitOfMeasureCodeEnum implements EligibilityUnitOfMeasureCode {

    ALL("_ALL");

    private String value;

    EligibilityUnitOfMeasureCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(EligibilityUnitOfMeasureCode aValue) {
        return aValue != null && is(aValue.value());
    }
}
