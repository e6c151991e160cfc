/*
 * Extends the eligibility state of PromotionConditionEligibilityDefaultSO with the settings of a
 * merchandise-set condition. These are set and group IDs, a no-mixing flag, a threshold type, and
 * paired quantity and amount values for the threshold, the interval and the limit. Each value is
 * stored and returned as given. This class does not interpret thresholdTypeCode or relate it to
 * the quantity and amount pairs.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

public class MerchandiseSetPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements MerchandiseSetPromotionConditionEligibilitySO {

  private String merchandiseSetID;
  private String merchandiseSetGroupID;
  /**
   * A primitive boolean, so it is false on a new object and can never be null.
   */
  private boolean mixingForbidden;
  /**
   * The one condition setting here that has no default; it is null until set.
   */
  private ThresholdType thresholdTypeCode;
  /**
   * All six quantity and amount fields start at BigDecimal.ZERO, so an unset value reads as 0
   * rather than null. The setters still accept and store null.
   */
  private BigDecimal thresholdQuantity = BigDecimal.ZERO;
  private BigDecimal thresholdAmount = BigDecimal.ZERO;
  private BigDecimal intervalQuantity = BigDecimal.ZERO;
  private BigDecimal intervalAmount = BigDecimal.ZERO;
  private BigDecimal limitQuantity = BigDecimal.ZERO;
  private BigDecimal limitAmount = BigDecimal.ZERO;
  /**
   * Reachable only through the deprecated accessors below, but still printed by toString.
   */
  private MerchandiseSetSO merchandiseSet;

  public String getMerchandiseSetID() {
    return merchandiseSetID;
  }

  public void setMerchandiseSetID(String merchandiseSetID) {
    this.merchandiseSetID = merchandiseSetID;
  }

  public String getMerchandiseSetGroupID() {
    return merchandiseSetGroupID;
  }

  public void setMerchandiseSetGroupID(String merchandiseSetGroupID) {
    this.merchandiseSetGroupID = merchandiseSetGroupID;
  }

  public boolean isMixingForbidden() {
    return mixingForbidden;
  }

  public void setMixingForbidden(boolean mixingForbidden) {
    this.mixingForbidden = mixingForbidden;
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

  @Deprecated
  public MerchandiseSetSO getMerchandiseSet() {
    return merchandiseSet;
  }

  @Deprecated
  public void setMerchandiseSet(MerchandiseSetSO merchandiseSet) {
    this.merchandiseSet = merchandiseSet;
  }

  @Override
  public String toString() {
    // Prints merchandiseSet through its own toString, so a set's element list can appear inside
    // this text. The parent's toString follows in a nested entry at the end.
    return "MerchandiseSetPromotionConditionEligibilityDefaultSO [merchandiseSetID=" + merchandiseSetID
      + ", merchandiseSetGroupID=" + merchandiseSetGroupID
      + ", mixingForbidden=" + mixingForbidden
      + ", thresholdTypeCode=" + thresholdTypeCode
      + ", thresholdQuantity=" + thresholdQuantity
      + ", thresholdAmount=" + thresholdAmount
      + ", intervalQuantity=" + intervalQuantity
      + ", intervalAmount=" + intervalAmount
      + ", limitQuantity=" + limitQuantity
      + ", limitAmount=" + limitAmount
      + ", merchandiseSet=" + merchandiseSet
      + ", toString()=" + super.toString()
      + "]";
  }
}
