package com.mimetec.pricing_engine.api.eligibility;

/**
 * Container status for eligible controller
 */
public enum EligibilityStatus {
	
	/**
	 * Items currently qualify for the eligibility based on loaded items
	 */
	 ACTIVE, 
	
	/**
	 * Items currently do not qualify for the eligibility based on loaded items
	 */
	INACTIVE,
	
	/**
	 * Items can never qualify for the eligibility based on loaded items
	 */
	INVALID;

}
