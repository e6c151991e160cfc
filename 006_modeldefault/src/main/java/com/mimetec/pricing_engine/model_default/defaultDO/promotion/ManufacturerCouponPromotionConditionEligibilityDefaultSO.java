/*
 * Eligibility record that limits a promotion condition to manufacturer coupon scope, identified by
 * company code, family code and unit of measure code. It adds a threshold type and threshold,
 * interval and limit figures, each in both quantity and amount form. The six BigDecimal figures
 * default to zero, the parse flag to false, and the code strings and threshold type to null. Its
 * figures match those of the hierarchy-group eligibility class but are declared separately here.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

public class ManufacturerCouponPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements ManufacturerCouponPromotionConditionEligibilitySO {

  /**
   * Company, family and unit of measure codes are plain strings; their format and pairing are not
   * checked here.
   */
  private String companyCode;
  private String familyCode;
  private String unitOfMeasureCode;
  /**
   * Threshold type stays null until set, while the zero defaults below keep the numeric getters
   * from returning null on a fresh object.
   */
  private ThresholdType thresholdTypeCode;
  private BigDecimal thresholdQuantity = BigDecimal.ZERO;
  private BigDecimal thresholdAmount = BigDecimal.ZERO;
  private BigDecimal intervalQuantity = BigDecimal.ZERO;
  private BigDecimal intervalAmount = BigDecimal.ZERO;
  private BigDecimal limitQuantity = BigDecimal.ZERO;
  private BigDecimal limitAmount = BigDecimal.ZERO;
  /**
   * Primitive boolean, so unlike the Boolean flags in sibling classes it defaults to false and
   * cannot hold null.
   */
  private boolean parseEligibilityFlag;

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

  public ThresholdType getThresholdTypeCode() {
    return thresholdTypeCode;
  }

  public void setThresholdTypeCode(ThresholdType thresholdTypeCode) {
    this.thresholdTypeCode = thresholdTypeCode;
  }

  public BigDecimal getThresholdQuantity() {
    return thresholdQuantity;
  }

  /**
   * Accepts null, which replaces the zero default.
   */
  public void setThresholdQuantity(BigDecimal thresholdQuantity) {
    this.thresholdQuantity = thresholdQuantity;
  }

  public BigDecimal getThresholdAmount() {
    return thresholdAmount;
  }

  public void setThresholdAmount(BigDecimal thresholdAmount) {
    this.thresholdAmount = thresholdAmount;
  }

  public BigDecimal getIntervalQuantity() {
    return intervalQuantity;
  }

  public void setIntervalQuantity(BigDecimal intervalQuantity) {
    this.intervalQuantity = intervalQuantity;
  }

  public BigDecimal getIntervalAmount() {
    return intervalAmount;
  }

  public void setIntervalAmount(BigDecimal intervalAmount) {
    this.intervalAmount = intervalAmount;
  }

  public BigDecimal getLimitQuantity() {
    return limitQuantity;
  }

  public void setLimitQuantity(BigDecimal limitQuantity) {
    this.limitQuantity = limitQuantity;
  }

  public BigDecimal getLimitAmount() {
    return limitAmount;
  }

  public void setLimitAmount(BigDecimal limitAmount) {
    this.limitAmount = limitAmount;
  }

  /**
   * Read through the is-prefix getter that suits a primitive boolean.
   */
  public boolean isParseEligibilityFlag() {
    return parseEligibilityFlag;
  }

  public void setParseEligibilityFlag(boolean parseEligibilityFlag) {
    this.parseEligibilityFlag = parseEligibilityFlag;
  }

  @Override
  public String toString() {
    // Appends super.toString after this class's fields, so the parent eligibility state shows as a
    // nested section.
    return "ManufacturerCouponPromotionConditionEligibilityDefaultSO [companyCode=" + companyCode
      + ", familyCode=" + familyCode
      + ", unitOfMeasureCode=" + unitOfMeasureCode
      + ", thresholdTypeCode=" + thresholdTypeCode
      + ", thresholdQuantity=" + thresholdQuantity
      + ", thresholdAmount=" + thresholdAmount
      + ", intervalQuantity=" + intervalQuantity
      + ", intervalAmount=" + intervalAmount
      + ", limitQuantity=" + limitQuantity
      + ", limitAmount=" + limitAmount
      + ", parseEligibilityFlag=" + parseEligibilityFlag
      + ", toString()=" + super.toString()
      + "]";
  }
}
