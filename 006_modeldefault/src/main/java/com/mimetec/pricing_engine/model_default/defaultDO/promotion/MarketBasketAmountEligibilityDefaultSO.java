/*
 * Holds a money threshold and a trigger reference for a basket-amount eligibility condition,
 * adding them to the state kept by PromotionConditionEligibilityDefaultSO. It does no checking or
 * arithmetic of its own.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;

import java.math.BigDecimal;

public class MarketBasketAmountEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements MarketBasketAmountEligibilitySO {

  /**
   * Starts at BigDecimal.ZERO rather than null, so a fresh object reports a zero threshold until
   * it is set. The setter still accepts null and stores it unchanged.
   */
  private BigDecimal marketBasketThresholdAmount = BigDecimal.ZERO;
  private Long internalMarketBasketTriggerID;

  public BigDecimal getMarketBasketThresholdAmount() {
    return marketBasketThresholdAmount;
  }

  public void setMarketBasketThresholdAmount(BigDecimal marketBasketThresholdAmount) {
    this.marketBasketThresholdAmount = marketBasketThresholdAmount;
  }

  public Long getInternalMarketBasketTriggerID() {
    return internalMarketBasketTriggerID;
  }

  public void setInternalMarketBasketTriggerID(Long internalMarketBasketTriggerID) {
    this.internalMarketBasketTriggerID = internalMarketBasketTriggerID;
  }

  @Override
  public String toString() {
    // Ends with the parent's own toString output in a nested "toString()=" entry, so the text
    // shows this class's two fields and whatever the parent prints.
    return "MarketBasketAmountEligibilityDefaultSO [marketBasketThresholdAmount=" + marketBasketThresholdAmount
      + ", internalMarketBasketTriggerID=" + internalMarketBasketTriggerID
      + ", toString()=" + super.toString()
      + "]";
  }
}
