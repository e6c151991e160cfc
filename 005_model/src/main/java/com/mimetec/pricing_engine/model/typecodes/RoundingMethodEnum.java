/*
 * Maps two-digit rounding codes to java.math rounding modes, with NO_ROUNDING carrying a null
 * mode. fromValue finds known codes case-insensitively through StringENUM. Any other code becomes
 * a RoundingMethodImpl with RoundingMode.UNNECESSARY.
 */
package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.typecodes_default.RoundingMethodImpl;

import java.math.RoundingMode;

public enum RoundingMethodEnum implements RoundingMethod{

	/**
	 * getRoundingMode returns null for this constant, and BigDecimal.setScale given a null mode
	 * throws NullPointerException.
	 */
	NO_ROUNDING("00",null),
	HALF_UP("01",RoundingMode.HALF_UP),
	DOWN("02",RoundingMode.DOWN),
	UP("03",RoundingMode.UP),
	HALF_DOWN("04",RoundingMode.HALF_DOWN);
	
	private String value;
	private RoundingMode roundingMode;

    RoundingMethodEnum(String value,RoundingMode roundingMode) {
        this.value = value;
        this.roundingMode = roundingMode;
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
    public boolean is(RoundingMethod other) {
        return other != null && is(other.value());
    }

    public static String getValue(RoundingMethod e) {
        return e != null ? e.value() : null;
    }

    public static RoundingMethod fromValue(String value) {
        RoundingMethod method = StringENUM.fromValue(value, RoundingMethodEnum.class);
        if(method == null)
        {
        	// With UNNECESSARY, BigDecimal.setScale throws ArithmeticException whenever digits
        	// would be dropped. For example, 1.005 to scale 2 throws, while 1.50 to scale 1
        	// succeeds.
        	method = new RoundingMethodImpl(value,RoundingMode.UNNECESSARY);
        }
        return method;
    }

	@Override
	public RoundingMode getRoundingMode() 
	{
		return roundingMode;
	}


}
