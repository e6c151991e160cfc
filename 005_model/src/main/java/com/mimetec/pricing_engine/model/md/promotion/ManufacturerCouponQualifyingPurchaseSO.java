package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

import java.math.BigDecimal;

/**
 * Qualifying purchase of a manufacturer coupon: company code, family code and purchase requirement.
 */
public interface ManufacturerCouponQualifyingPurchaseSO extends ModelDto {

	String getCompanyCode();

	void setCompanyCode( String companyCode );

	String getFamilyCode();

	void setFamilyCode( String familyCode );

	String getPurchaseRequirementCode();

	void setPurchaseRequirementCode( String purchaseRequirementCode );

	BigDecimal getPurchaseRequirement();

	void setPurchaseRequirement( BigDecimal purchaseRequirement );
}
