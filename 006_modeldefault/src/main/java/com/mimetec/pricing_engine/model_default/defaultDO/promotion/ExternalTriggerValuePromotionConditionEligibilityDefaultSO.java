/*
 * Adds a trigger value to the inherited promotion condition eligibility: a typed trigger value
 * code, a BigDecimal value starting at zero, and a separate free-form string code.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ExternalTriggerValuePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.TriggerValueTypeCode;

import java.math.BigDecimal;

public class ExternalTriggerValuePromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements ExternalTriggerValuePromotionConditionEligibilitySO {

  private TriggerValueTypeCode triggerValueTypeCode;
  /**
   * Starts at zero rather than null, but setTriggerValue accepts null and would replace it.
   */
  private BigDecimal triggerValue = BigDecimal.ZERO;
  /**
   * Kept independently of triggerValueTypeCode; nothing in this class relates the two or requires
   * either one to be set.
   */
  private String freeTriggerValueTypeCode;

  public TriggerValueTypeCode getTriggerValueTypeCode() {
    return triggerValueTypeCode;
  }

  public void setTriggerValueTypeCode(TriggerValueTypeCode triggerValueTypeCode) {
    this.triggerValueTypeCode = triggerValueTypeCode;
  }

  public BigDecimal getTriggerValue() {
    return triggerValue;
  }

  public void setTriggerValue(BigDecimal triggerValue) {
    this.triggerValue = triggerValue;
  }

  public String getFreeTriggerValueTypeCode() {
    return freeTriggerValueTypeCode;
  }

  public void setFreeTriggerValueTypeCode(String freeTriggerValueTypeCode) {
    this.freeTriggerValueTypeCode = freeTriggerValueTypeCode;
  }

  @Override
  public String toString() {
    return "ExternalTriggerValuePromotionConditionEligibilityDefaultSO [triggerValueTypeCode="
        + triggerValueTypeCode + ", triggerValue=" + triggerValue + ", freeTriggerValueTypeCode="
        + freeTriggerValueTypeCode + ", toString()=" + super.toString() + "]";
  }

}
