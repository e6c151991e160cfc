/*
 * Eligibility record for a manually triggered promotion condition. It holds a trigger described by
 * a type string and a value string, single threshold, interval and limit values, a privilege type
 * and a flag for required user action. The numeric values start at zero and the flag at false,
 * while the strings and privilege type start null.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PrivilegeType;

import java.math.BigDecimal;

public class ManualPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements ManualPromotionConditionEligibilitySO {

  /**
   * Trigger type and value are free-form strings, and no link between them is enforced here.
   */
  private String triggerType;
  private String triggerValue;
  /**
   * Unlike the hierarchy-group variant, each figure is one value rather than separate quantity and
   * amount fields.
   */
  private BigDecimal thresholdValue = BigDecimal.ZERO;
  private BigDecimal intervalValue = BigDecimal.ZERO;
  private BigDecimal limitValue = BigDecimal.ZERO;
  private PrivilegeType privilegeType;
  /**
   * Boxed Boolean defaulting to false; if it is set to null, callers that auto-unbox it will
   * throw.
   */
  private Boolean userActionRequiredFlag = false;

  public String getTriggerType() {
    return triggerType;
  }

  public void setTriggerType(String triggerType) {
    this.triggerType = triggerType;
  }

  public String getTriggerValue() {
    return triggerValue;
  }

  public void setTriggerValue(String triggerValue) {
    this.triggerValue = triggerValue;
  }

  public BigDecimal getThresholdValue() {
    return thresholdValue;
  }

  public void setThresholdValue(BigDecimal thresholdValue) {
    this.thresholdValue = thresholdValue;
  }

  public BigDecimal getIntervalValue() {
    return intervalValue;
  }

  public void setIntervalValue(BigDecimal intervalValue) {
    this.intervalValue = intervalValue;
  }

  public BigDecimal getLimitValue() {
    return limitValue;
  }

  public void setLimitValue(BigDecimal limitValue) {
    this.limitValue = limitValue;
  }

  public PrivilegeType getPrivilegeType() {
    return privilegeType;
  }

  public void setPrivilegeType(PrivilegeType privilegeType) {
    this.privilegeType = privilegeType;
  }

  public Boolean getUserActionRequiredFlag() {
    return userActionRequiredFlag;
  }

  public void setUserActionRequiredFlag(Boolean userActionRequiredFlag) {
    this.userActionRequiredFlag = userActionRequiredFlag;
  }

  @Override
  public String toString() {
    // Appends the parent's toString as a nested section after this class's fields.
    return "ManualPromotionConditionEligibilityDefaultSO [triggerType=" + triggerType
      + ", triggerValue=" + triggerValue
      + ", thresholdValue=" + thresholdValue
      + ", intervalValue=" + intervalValue
      + ", limitValue=" + limitValue
      + ", privilegeType=" + privilegeType
      + ", userActionRequiredFlag=" + userActionRequiredFlag
      + ", toString()=" + super.toString()
      + "]";
  }
}
