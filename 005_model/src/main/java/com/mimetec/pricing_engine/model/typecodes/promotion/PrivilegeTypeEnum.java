/*
 * Eight privilege types whose code strings equal their names and repeat
 * PriceModificationMethodEnum's codes except "PI"; matching ignores case, and fromValue returns a
 * PrivilegeTypeImpl when no constant is found.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion_default.PrivilegeTypeImpl;

public enum PrivilegeTypeEnum implements PrivilegeType {

    RS("RS"),
    RP("RP"),
    PS("PS"),
    RT("RT"),
    PT("PT"),
    TP("TP"),
    T2("T2"),
    ST("ST");

    private final String value;

    PrivilegeTypeEnum(String value) {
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
    public boolean is(PrivilegeType aValue) {
        return aValue != null && is(aValue.value());
    }


    public static String getValue(PrivilegeType aValue) {
        return aValue != null ? aValue.value() : null;
    }

    public static PrivilegeType fromValue(String value) {
        // If the lookup returns null, the raw string is wrapped in a new PrivilegeTypeImpl, so the
        // method never returns null itself.
        PrivilegeType priv = StringENUM.fromValue(value, PrivilegeTypeEnum.class);
        if (priv == null) {
            priv = new PrivilegeTypeImpl(value);
        }
        return priv;
    }
}
