/*
 * One qualifying purchase requirement for a manufacturer coupon: company and family codes plus a
 * requirement code and a numeric requirement, held in a simple mutable value object.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.math.BigDecimal;

public class ManufacturerCouponQualifyingPurchaseDefaultSO extends ModelDtoBase implements ManufacturerCouponQualifyingPurchaseSO {

    private String companyCode;
    private String familyCode;
    /**
     * The requirement code and the numeric requirement are separate fields; this class does not
     * tie the number's meaning to the code.
     */
    private String purchaseRequirementCode;
    /**
     * No default, so the requirement reads null until set, unlike the zero-defaulted figures in
     * the eligibility classes.
     */
    private BigDecimal purchaseRequirement;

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

    public String getPurchaseRequirementCode() {
        return purchaseRequirementCode;
    }

    public void setPurchaseRequirementCode(String purchaseRequirementCode) {
        this.purchaseRequirementCode = purchaseRequirementCode;
    }

    public BigDecimal getPurchaseRequirement() {
        return purchaseRequirement;
    }

    public void setPurchaseRequirement(BigDecimal purchaseRequirement) {
        this.purchaseRequirement = purchaseRequirement;
    }

    @Override
    public String toString() {
        // Leaves out the base class toString, like the other ModelDtoBase subclasses here.
        return "ManufacturerCouponQualifyingPurchaseDefaultSO [companyCode=" + companyCode
            + ", familyCode=" + familyCode
            + ", purchaseRequirementCode=" + purchaseRequirementCode
            + ", purchaseRequirement=" + purchaseRequirement
            + "]";
    }
}
