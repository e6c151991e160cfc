/*
 * Contract for codes that carry a string value and can be compared to strings or to each other.
 */
package com.mimetec.pricing_engine.model.typecodes;

public interface ValueTypeEnum<T extends ValueTypeEnum> {
    public String value();

    public boolean is(String value);

    public boolean is(T other);
}
