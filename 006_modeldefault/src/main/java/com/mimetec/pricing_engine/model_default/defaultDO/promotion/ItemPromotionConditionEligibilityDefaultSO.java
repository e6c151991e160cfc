/*
 * Describes an item eligibility for a promotion condition: an item ID with a unit-of-measure code,
 * a threshold type, and six BigDecimal threshold, interval and limit values. The strings and the
 * threshold type start null, while every BigDecimal starts at zero, so unset numbers read as zero.
 * Setters store arguments unchanged, null included. The numeric fields match those of the
 * combination eligibility, but this class has no child list and no single-item flag.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

public class ItemPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements ItemPromotionConditionEligibilitySO {

  private ThresholdType thresholdTypeCode;
  private String itemID;
  /**
   * Stored as a free string alongside itemID; nothing here checks that it is set when itemID is.
   */
  private String unitOfMeasureCode;
  private BigDecimal thresholdQuantity = BigDecimal.ZERO;
  private BigDecimal thresholdAmount = BigDecimal.ZERO;
  private BigDecimal intervalQuantity = BigDecimal.ZERO;
  private BigDecimal intervalAmount = BigDecimal.ZERO;
  private BigDecimal limitQuantity = BigDecimal.ZERO;
  private BigDecimal limitAmount = BigDecimal.ZERO;

  public String getItemID() {
    return itemID;
  }

  public void setItemID(String itemID) {
    this.itemID = itemID;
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

  @Override
  public String toString() {
    // Prints all nine fields of this class, then the superclass's toString.
    return "ItemPromotionConditionEligibilityDefaultSO [thresholdTypeCode=" + thresholdTypeCode + ", itemID=" + itemID
        + ", unitOfMeasureCode=" + unitOfMeasureCode + ", thresholdQuantity=" + thresholdQuantity + ", thresholdAmount="
        + thresholdAmount + ", intervalQuantity=" + intervalQuantity + ", intervalAmount=" + intervalAmount
        + ", limitQuantity=" + limitQuantity + ", limitAmount=" + limitAmount + ", toString()=" + super.toString()
        + "]";
  }

}
