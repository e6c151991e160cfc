/*
 * Eligibility record that scopes a promotion condition to a merchandise hierarchy group, given by
 * a qualifier plus a group ID. It adds a threshold type and threshold, interval and limit figures,
 * each in both quantity and amount form. The six BigDecimal figures default to zero and the
 * single-item flag to false, so an object built without any setter calls still returns non-null
 * numbers. Setters accept null and overwrite those defaults without checks.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

public class MHGPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements MHGPromotionConditionEligibilitySO {

  /**
   * Qualifier and group ID are kept as separate strings; nothing here requires both to be set
   * together.
   */
  private String merchandiseHierarchyGroupIDQualifier;
  private String merchandiseHierarchyGroupID;
  /**
   * Threshold type has no default and stays null until set, unlike the numeric fields below.
   */
  private ThresholdType thresholdTypeCode;
  /**
   * Quantity and amount variants of each figure are stored side by side; this class does not
   * decide which one applies.
   */
  private BigDecimal thresholdQuantity = BigDecimal.ZERO;
  private BigDecimal thresholdAmount = BigDecimal.ZERO;
  private BigDecimal intervalQuantity = BigDecimal.ZERO;
  private BigDecimal intervalAmount = BigDecimal.ZERO;
  private BigDecimal limitQuantity = BigDecimal.ZERO;
  private BigDecimal limitAmount = BigDecimal.ZERO;
  /**
   * Boxed Boolean, so a caller that unboxes it gets a NullPointerException if it was set to null.
   */
  private Boolean thresholdForSingleItemFlag = false;

  public String getMerchandiseHierarchyGroupIDQualifier() {
    return merchandiseHierarchyGroupIDQualifier;
  }

  public void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier) {
    this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
  }

  public String getMerchandiseHierarchyGroupID() {
    return merchandiseHierarchyGroupID;
  }

  public void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID) {
    this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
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

  public Boolean getThresholdForSingleItemFlag() {
    return thresholdForSingleItemFlag;
  }

  public void setThresholdForSingleItemFlag(Boolean thresholdForSingleItemFlag) {
    this.thresholdForSingleItemFlag = thresholdForSingleItemFlag;
  }

  @Override
  public String toString() {
    // Each value is joined by string concatenation, so nulls print as null and BigDecimal values
    // use their toString form; the zero default, for example, prints as 0.
    return "MHGPromotionConditionEligibilityDefaultSO [merchandiseHierarchyGroupIDQualifier=" + merchandiseHierarchyGroupIDQualifier
      + ", merchandiseHierarchyGroupID=" + merchandiseHierarchyGroupID
      + ", thresholdTypeCode=" + thresholdTypeCode
      + ", thresholdQuantity=" + thresholdQuantity
      + ", thresholdAmount=" + thresholdAmount
      + ", intervalQuantity=" + intervalQuantity
      + ", intervalAmount=" + intervalAmount
      + ", limitQuantity=" + limitQuantity
      + ", limitAmount=" + limitAmount
      + ", thresholdForSingleItemFlag=" + thresholdForSingleItemFlag
      + ", toString()=" + super.toString()
      + "]";
  }
}
