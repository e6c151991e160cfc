/*
 * Describes a combination eligibility for a promotion condition. It holds a combination code and
 * threshold type, six BigDecimal threshold, interval and limit values, a single-item flag, and a
 * list of child eligibilities that can themselves be combinations, forming a tree. The numeric
 * fields start at zero and the flag at false, so a fresh object reads as zero rather than null;
 * only the child list starts null. Setters store arguments unchanged, including null, and the list
 * is kept by reference rather than copied.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;
import java.util.List;

public class CombinationPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements CombinationPromotionConditionEligibilitySO {

  private CombinationCode combinationCode;
  private ThresholdType thresholdTypeCode;
  private BigDecimal thresholdQuantity = BigDecimal.ZERO;
  private BigDecimal thresholdAmount = BigDecimal.ZERO;
  private BigDecimal intervalQuantity = BigDecimal.ZERO;
  private BigDecimal intervalAmount = BigDecimal.ZERO;
  private BigDecimal limitQuantity = BigDecimal.ZERO;
  private BigDecimal limitAmount = BigDecimal.ZERO;
  /**
   * This is a boxed Boolean, so it can be set to null even though it starts false, and unboxing a
   * null would throw.
   */
  private Boolean thresholdForSingleItemFlag = false;
  /**
   * Null until set, so iterating the returned value before a setter call throws
   * NullPointerException.
   */
  private List<PromotionConditionEligibilitySO> childEligibilityList;

  public CombinationCode getCombinationCode() {
    return combinationCode;
  }

  public void setCombinationCode(CombinationCode combinationCode) {
    this.combinationCode = combinationCode;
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

  @Override
  public void setThresholdQuantity(BigDecimal thresholdQuantity) {
    this.thresholdQuantity = thresholdQuantity;
  }

  public BigDecimal getThresholdAmount() {
    return thresholdAmount;
  }

  @Override
  public void setThresholdAmount(BigDecimal thresholdAmount) {
    this.thresholdAmount = thresholdAmount;
  }

  public BigDecimal getIntervalQuantity() {
    return intervalQuantity;
  }

  @Override
  public void setIntervalQuantity(BigDecimal intervalQuantity) {
    this.intervalQuantity = intervalQuantity;
  }

  public BigDecimal getIntervalAmount() {
    return intervalAmount;
  }

  @Override
  public void setIntervalAmount(BigDecimal intervalAmount) {
    this.intervalAmount = intervalAmount;
  }

  public BigDecimal getLimitQuantity() {
    return limitQuantity;
  }

  @Override
  public void setLimitQuantity(BigDecimal limitQuantity) {
    this.limitQuantity = limitQuantity;
  }

  public BigDecimal getLimitAmount() {
    return limitAmount;
  }

  @Override
  public void setLimitAmount(BigDecimal limitAmount) {
    this.limitAmount = limitAmount;
  }

  public Boolean getThresholdForSingleItemFlag() {
    return thresholdForSingleItemFlag;
  }

  @Override
  public void setThresholdForSingleItemFlag(Boolean thresholdForSingleItemFlag) {
    this.thresholdForSingleItemFlag = thresholdForSingleItemFlag;
  }

  public List<PromotionConditionEligibilitySO> getChildEligibilityList() {
    return childEligibilityList;
  }

  public void setChildEligibilityList(List<PromotionConditionEligibilitySO> childEligibilityList) {
    this.childEligibilityList = childEligibilityList;
  }

  @Override
  public String toString() {
    // Lists every field of this class, then appends the superclass's own toString. The child list
    // prints each child through its toString, so nested combinations print recursively.
    return "CombinationPromotionConditionEligibilityDefaultSO [combinationCode=" + combinationCode
        + ", thresholdTypeCode=" + thresholdTypeCode + ", thresholdQuantity=" + thresholdQuantity + ", thresholdAmount="
        + thresholdAmount + ", intervalQuantity=" + intervalQuantity + ", intervalAmount=" + intervalAmount
        + ", limitQuantity=" + limitQuantity + ", limitAmount=" + limitAmount + ", thresholdForSingleItemFlag="
        + thresholdForSingleItemFlag + ", childEligibilityList=" + childEligibilityList + ", toString()="
        + super.toString() + "]";
  }

}
