/*
 * Adds a single position type setting to the eligibility state inherited from
 * PromotionConditionEligibilityDefaultSO; the value starts as null and is stored as given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PositionTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;

public class PositionTypePromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements PositionTypePromotionConditionEligibilitySO {

  private PositionType positionType;

  public PositionType getPositionType() {
    return positionType;
  }

  public void setPositionType(PositionType positionType) {
    this.positionType = positionType;
  }

  @Override
  public String toString() {
    // The parent's toString output is nested after positionType.
    return "PositionTypePromotionConditionEligibilityDefaultSO [positionType=" + positionType
      + ", toString()=" + super.toString()
      + "]";
  }
}
