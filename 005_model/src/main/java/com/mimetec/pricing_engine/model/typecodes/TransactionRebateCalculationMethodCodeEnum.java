/*
 * Defines the TOTAL and TRIGGER rebate calculation codes with case-insensitive is checks.
 * fromValue returns the matching constant from StringENUM's cache or, for unknown or null input, a
 * TransactionRebateCalculationMethodCodeImpl wrapping it.
 */
package com.mimetec.pricing_engine.model.typecodes;

import com.mimetec.pricing_engine.model.typecodes.transaction_default.TransactionRebateCalculationMethodCodeImpl;

public enum TransactionRebateCalculationMethodCodeEnum implements TransactionRebateCalculationMethodCode {

	TOTAL("TOTAL"),
	TRIGGER("TRIGGER");
	
	private String value;

    TransactionRebateCalculationMethodCodeEnum(String value) {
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

    @Override
    public boolean is(TransactionRebateCalculationMethodCode other) {
        return other != null && is(other.value());
    }

    public static String getValue(TransactionRebateCalculationMethodCode e) {
        return e != null ? e.value() : null;
    }

    public static TransactionRebateCalculationMethodCode fromValue(String value) {
        // For example, "Total" upper-cases to TOTAL and hits the cache, while "SUM" misses and
        // falls through to the Impl.
        TransactionRebateCalculationMethodCode code = StringENUM.fromValue(value, TransactionRebateCalculationMethodCodeEnum.class);
        if (code == null) {
            code = new TransactionRebateCalculationMethodCodeImpl(value);
        }
        return code;
    }
	
	
}
