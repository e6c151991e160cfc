/*
 * Each constant wraps a dotted path string ending in "any". value() returns that path, which
 * differs from the constant's name().
 */
package com.mimetec.pricing_engine.model_default.defaultDO;

public enum AnyMappingExtensionDTOKeys {

  PRICE_CALCULATE("PriceCalculate.any"),
  ROUNDING_RULE("PriceCalculate.PriceCalculateBody.RegularSalesUnitPriceRoundingRule.any"),
  LOYALTY_ACCOUNT("PriceCalculate.PriceCalculateBody.Loyalty.LoyaltyProgram.any");

  private String value;

  private AnyMappingExtensionDTOKeys(String value) {
    this.value = value;
  }

  public String value() {
    return this.value;
  }

}
