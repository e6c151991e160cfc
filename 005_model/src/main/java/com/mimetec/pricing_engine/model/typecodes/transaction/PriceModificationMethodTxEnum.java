package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.transaction_default.PriceModificationMethodTxImpl;

/**
 * PriceModificationMethod enumeration class.
 */
public enum PriceModificationMethodTxEnum implements PriceModificationMethodTx {

	RS("RS"),
	RP("RP"),
	PS("PS"),
	RT("RT"),
	PT("PT"),
	ST("ST"),
	TP("TP"),
	T2("T2"),
	PI("PI"),
	RM("RM"),
	NO("NO"),
	MM("MM"),
	GP("GP"),
	EX("EX"),
	AP("AP");

	private final String value;

	PriceModificationMethodTxEnum(String value) {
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
	public boolean is(PriceModificationMethodTx other) {
		return other != null && is(other.value());
	}

	/**
	 * Handy method for getting the constant value of a code. Returns null if the
	 * provided code is null.
	 *
	 * @param e     code to obtain the value of, null returns null
	 * @return value of the code, or null if the given code is null
	 */
	public static String getValue(PriceModificationMethodTx e) {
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
	public static PriceModificationMethodTx fromValue(String value) {
		PriceModificationMethodTx method = StringENUM.fromValue(value, PriceModificationMethodTxEnum.class);
		if (method == null) {
			method = new PriceModificationMethodTxImpl(value);
		}
		return method;
	}
}
