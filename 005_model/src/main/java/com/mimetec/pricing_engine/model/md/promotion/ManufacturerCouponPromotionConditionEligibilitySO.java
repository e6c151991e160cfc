package com.mimetec.pricing_engine.model.md.promotion;

/**
 * Eligibility of an ad-hoc manufacturer coupon promotion: purchase of the items of a company and family code.
 */
public interface ManufacturerCouponPromotionConditionEligibilitySO extends ThresholdPromotionConditionEligibility {

	String getCompanyCode();

	void setCompanyCode( String companyCode );

	String getFamilyCode();

	void setFamilyCode( String familyCode );

	String getUnitOfMeasureCode();

	void setUnitOfMeasureCode( String unitOfMeasureCode );

	boolean isParseEligibilityFlag();

	void setParseEligibilityFlag( boolean parseEligibilityFlag );
}
