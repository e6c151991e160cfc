package com.mimetec.pricing_engine.api.dto;

import com.mimetec.pricing_engine.api.Api;

/**
 * A simplistic container to hold an eligibility type and its classifier enum value
 */
@Api
public interface EligibilityMixedKey {
	
	/**
	 * Return the eligibility type value code.
	 * 
	 * @return {@link com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType#getValue()}
	 */
	public String getEligibilityTypeValue();
	
	/**
	 * Return an eligibility classifier's value code
	 * 
	 * @return classifier enum value code
	 */
	public String getClassifierEnumValue();

}
