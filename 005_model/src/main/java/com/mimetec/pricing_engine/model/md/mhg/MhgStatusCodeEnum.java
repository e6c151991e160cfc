/*
 * Provides the known status codes as enum constants behind the MhgStatusCode interface. fromValue
 * falls back to an MhgStatusCodeImpl for other strings, so unrecognised codes are kept rather than
 * rejected.
 */
package com.mimetec.pricing_engine.model.md.mhg;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;

/**
 * Status powiązania - do klasyfikacji należy doczepić typ Impl
 * 
 * 
 */
public enum MhgStatusCodeEnum implements MhgStatusCode {
	/**
	 * Aktywna
	 */
	ACTIVE ( "AC" ),
	/**
	 * Nieaktywna
	 */
	INACTIVE ( "IA" ),
	;
	final private String value;

	MhgStatusCodeEnum( String value ) {
		this.value = value;
	}

	@Override
	public String value() {
		return value;
	}

	@Override
	public boolean is( String value ) {
		// Matching ignores case, so "ac" is ACTIVE, and a null argument gives false.
		return this.value.equalsIgnoreCase( value );
	}

	@Override
	public boolean is( MhgStatusCode other ) {
		return other != null && is( other.value() );
	}

	public static String getValue( MhgStatusCode e ) {
		return e != null ? e.value() : null;
	}

	/**
	 * When StringENUM.fromValue yields null, the raw string is wrapped in an MhgStatusCodeImpl, so
	 * callers always get a non-null code.
	 */
	public static MhgStatusCode fromValue( String value ) {
		MhgStatusCode code = StringENUM.fromValue( value, MhgStatusCodeEnum.class );
		if ( code == null ){
			code = new MhgStatusCodeImpl(value);
		}
		return code;

	}
}
