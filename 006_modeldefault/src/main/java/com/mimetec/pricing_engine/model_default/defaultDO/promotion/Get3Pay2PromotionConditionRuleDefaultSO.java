/*
 * Extends the promotion condition rule with one quantity to be paid. It starts at BigDecimal.ZERO
 * rather than null, and the setter stores any value, including null, as given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.Get3Pay2PromotionConditionRuleSO;

import java.math.BigDecimal;

public class Get3Pay2PromotionConditionRuleDefaultSO extends PromotionConditionRuleDefaultSO
    implements Get3Pay2PromotionConditionRuleSO {

  private BigDecimal toBePaidQuantity = BigDecimal.ZERO;

  public BigDecimal getToBePaidQuantity() {
    return toBePaidQuantity;
  }

  public void setToBePaidQuantity(BigDecimal toBePaidQuantity) {
    this.toBePaidQuantity = toBePaidQuantity;
  }

  @Override
  public String toString() {
    // Appends the superclass's toString after this class's single field.
    return ("Get3Pay2PromotionConditionRuleDefaultSO [toBePaidQuantity=" + toBePaidQuantity + ", toString()="
        + super.toString() + "]");
  }

}
