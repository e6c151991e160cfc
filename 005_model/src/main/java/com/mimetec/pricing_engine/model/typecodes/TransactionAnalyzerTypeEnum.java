/*
 * Lists the transaction analyzer kinds with case-insensitive is checks. Unlike the other code
 * enums, it has no fromValue or getValue helpers.
 */
package com.mimetec.pricing_engine.model.typecodes;

public enum TransactionAnalyzerTypeEnum implements TransactionAnalyzerType {
	
	COUPON("COUPON"),
	CUSTOMER_GROUP("CUSTOMER_GROUP"),
	EXTERNAL_PROMOTIONS("EXTERNAL_PROMOTIONS"),
	/**
	 * The value differs from the constant name: is("ITEM") is false, while is("item_promotions")
	 * is true.
	 */
	ITEM("ITEM_PROMOTIONS"),
    PROMOTION_MANUAL_TRIGGER("PROMOTION_MANUAL_TRIGGER"),
    MANUFACTURER_COUPON("MANUFACTURER_COUPON");
	
	private String value;

    TransactionAnalyzerTypeEnum(String value) {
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
    public boolean is(TransactionAnalyzerType other) {
        return other != null && is(other.value());
    }
    
}
