/*
 * Wraps an arbitrary status string as an MhgStatusCode, giving codes outside MhgStatusCodeEnum the
 * same case-insensitive comparison as the enum constants.
 */
package com.mimetec.pricing_engine.model.md.mhg;

/**
 * Status powiązania - do klasyfikacji należy doczepić typ Impl
 * 
 */

public class MhgStatusCodeImpl implements MhgStatusCode {
	final private String value;

	public MhgStatusCodeImpl(String value) {
		super();
		this.value = value;
	}

	@Override
	public String value() {
		return value;
	}

	@Override
	public boolean is( String value ) {
		return this.value.equalsIgnoreCase( value );
	}

	@Override
	public boolean is( MhgStatusCode other ) {
		// Comparison across types works by value, so an Impl holding "ac" matches ACTIVE.
		return other != null && is( other.value() );
	}

}
