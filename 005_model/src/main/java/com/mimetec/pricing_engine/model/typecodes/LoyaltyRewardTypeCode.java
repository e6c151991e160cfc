/*
 * Loyalty reward kinds (points, coupon, gift certificate), each mapped to a two-letter code that
 * value() returns.
 */
package com.mimetec.pricing_engine.model.typecodes;

public enum LoyaltyRewardTypeCode {

	POINTS("PO"),
	
	COUPON("CO"),
	
	GIFT_CERTIFICATE("GC");
	
	private final String value;
    
    LoyaltyRewardTypeCode(final String value) {
        this.value = value;
    }
    
    public String value() { 
    	return value; 
    }
	
}
