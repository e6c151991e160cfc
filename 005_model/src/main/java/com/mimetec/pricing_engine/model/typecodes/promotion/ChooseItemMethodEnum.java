/*
 * Four item-selection codes, "01" to "04", compared and looked up by their code string; when the
 * enum lookup finds nothing, fromValue returns a ChooseItemMethodImpl, so callers still get a
 * ChooseItemMethod object.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.ChooseItemMethodImpl;

public enum ChooseItemMethodEnum implements ChooseItemMethod {
    LOWEST_FIRST("01"),
    HIGHEST_FIRST("02"),
    LOWEST_FIRST_INT("03"),
    HIGHEST_FIRST_INT("04");

    private final String value;


    ChooseItemMethodEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    @Override
    public boolean is(String aValue) {
        // equalsIgnoreCase returns false for null, so is(null) is false rather than throwing.
        return this.value().equalsIgnoreCase(aValue);
    }

    @Override
    public boolean is(ChooseItemMethod aValue) {
        // Matches on value() alone, so a ChooseItemMethodImpl and a constant with the same code
        // are treated as the same method.
        return aValue != null && is(aValue.value());
    }


    public static String getValue(ChooseItemMethod aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static ChooseItemMethod fromValue(String value) {
        ChooseItemMethod func = StringENUM.fromValue(value, ChooseItemMethodEnum.class);
        if (func == null) {
            func = new ChooseItemMethodImpl(value);
        }
        return func;
    }

}
