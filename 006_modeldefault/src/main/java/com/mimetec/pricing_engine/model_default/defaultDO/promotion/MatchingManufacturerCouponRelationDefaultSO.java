/*
 * Mutable data holder for a manufacturer coupon reference used by a matching item, made of three
 * string codes that are stored and returned exactly as given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MatchingManufacturerCouponRelationSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class MatchingManufacturerCouponRelationDefaultSO extends ModelDtoBase implements MatchingManufacturerCouponRelationSO {

    /**
     * None of the three codes is checked or normalised; empty strings and null are stored as
     * given.
     */
    private String companyCode;
    private String familyCode;
    private String unitOfMeasureCode;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getFamilyCode() {
        return familyCode;
    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    @Override
    public String toString() {
        // When this object is the coupon of a MatchingItemDefaultSO, that object's toString embeds
        // this text under manufacturerCoupon.
        return "MatchingManufacturerCouponRelationDefaultSO [companyCode=" + companyCode
            + ", familyCode=" + familyCode
            + ", unitOfMeasureCode=" + unitOfMeasureCode
            + "]";
    }
}
