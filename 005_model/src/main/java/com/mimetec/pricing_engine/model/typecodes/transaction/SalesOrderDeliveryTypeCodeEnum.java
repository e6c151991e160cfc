package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.transaction_default.SalesOrderDeliveryTypeCodeImpl;

/**
 * SalesOrderDeliveryTypeCode enumeration class.
 */
public enum SalesOrderDeliveryTypeCodeEnum implements SalesOrderDeliveryTypeCode {

    PICKUP_OWN_STORE("00"),
    DELIVERY("01"),
    IMMEDIATE_PICKUP("02"),
    PICKUP_FOREIGN_STORE("03");
    
    private String value;

	SalesOrderDeliveryTypeCodeEnum(String value) {
		this.value = value;
	}

	/**
	 * Returns this code's constant value.
	 *
	 * @return the constant value
	 */
	public String value() {
		return this.value;
	}

	/**
	 * Compares this enumeration constant against the given value. Case insensitive.
	 *
	 * @param value value to compare
	 * @return true if this constant value equals value
	 */
	public boolean is(String value) {
		return this.value.equalsIgnoreCase(value);
	}

	/**
	 * Compares this enumeration constant against the given value. Case insensitive.
	 *
	 * @param other value to compare
	 * @return true if this constant value equals value
	 */
	public boolean is(SalesOrderDeliveryTypeCode other) {
		return other != null && is(other.value());
	}

	/**
	 * Handy method for getting the constant value of a code. Returns null if the
	 * provided code is null.
	 *
	 * @param e     code to obtain the value of, null returns null
	 * @return value of the code, or null if the given code is null
	 */
	public static String getValue(SalesOrderDeliveryTypeCode e) {
		return e != null ? e.value() : null;
	}

	/**
	 * Obtains a code from the list of codes using a string value. If there is no code with that value, then a
	 * generic implementation is returned with the given value.
	 * The given string value is case insensitive when checking within the enumeration list,
	 * but the string value is kept as-is on the generic code instance.
	 *
	 * @param value string value to obtain the code by
	 * @return a code whose value equals the given value
	 */
	public static SalesOrderDeliveryTypeCode fromValue(String value) {
		SalesOrderDeliveryTypeCode code = StringENUM.fromValue(value, SalesOrderDeliveryTypeCodeEnum.class);
		if (code == null) {
			code = new SalesOrderDeliveryTypeCodeImpl(value);
		}
		return code;
	}

}
