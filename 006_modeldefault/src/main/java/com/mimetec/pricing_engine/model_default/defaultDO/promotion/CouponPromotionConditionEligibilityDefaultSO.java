/*
 * Adds a coupon number and a coupon consumption code to the inherited promotion condition
 * eligibility. Both start null, and the setters store values unchanged.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;

public class CouponPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements CouponPromotionConditionEligibilitySO {

  private CouponConsumptionCode consumptionTypeCode;
  private String couponNumber;

  public String getCouponNumber() {
    return couponNumber;
  }

  public void setCouponNumber(String couponNumber) {
    this.couponNumber = couponNumber;
  }

  public CouponConsumptionCode getConsumptionTypeCode() {
    return consumptionTypeCode;
  }

  public void setConsumptionTypeCode(CouponConsumptionCode consumptionTypeCode) {
    this.consumptionTypeCode = consumptionTypeCode;
  }

  @Override
  public String toString() {
    // Prints this class's two fields, then the superclass's toString under the label toString().
    return "CouponPromotionConditionEligibilityDefaultSO [consumptionTypeCode=" + consumptionTypeCode
        + ", couponNumber=" + couponNumber + ", toString()=" + super.toString() + "]";
  }

}
