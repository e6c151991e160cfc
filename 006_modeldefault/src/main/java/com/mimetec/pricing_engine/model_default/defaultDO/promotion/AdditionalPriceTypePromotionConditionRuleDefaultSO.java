/*
 * Promotion condition rule that adds an additional price type code, read and written through plain
 * accessors. All other state, including the price-increase flag, comes from the parent rule.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

public class AdditionalPriceTypePromotionConditionRuleDefaultSO extends PromotionConditionRuleDefaultSO
    implements AdditionalPriceTypePromotionConditionRuleSO {

  private AdditionalPriceTypeCode additionalPriceTypeCode;

  public AdditionalPriceTypeCode getAdditionalPriceTypeCode() {
    return additionalPriceTypeCode;
  }

  public void setAdditionalPriceTypeCode(AdditionalPriceTypeCode additionalPriceTypeCode) {
    this.additionalPriceTypeCode = additionalPriceTypeCode;
  }

  @Override
  public String toString() {
    // Reads the price-increase flag through its inherited getter, then appends the parent's
    // toString output as a nested section.
    return "AdditionalPriceTypePromotionConditionRuleDefaultSO [additionalPriceTypeCode=" + additionalPriceTypeCode
        + ", increaseOfPriceAllowed=" + isIncreaseOfPriceAllowed() + ", toString()=" + super.toString() + "]";
  }

}
