/*
 * Carries a company code, a family code and a unit of measure code, the same three codes as a
 * manufacturer coupon eligibility.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface MatchingManufacturerCouponRelationSO extends ModelDto {

	String getCompanyCode();

	void setCompanyCode( String companyCode );

	String getFamilyCode();

	void setFamilyCode( String familyCode );

	String getUnitOfMeasureCode();

	void setUnitOfMeasureCode( String unitOfMeasureCode );
}
