/*
 * Eligibility record that ties a promotion condition to a single customer by ID; everything else
 * lives in the parent eligibility class.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.CustomerPromotionConditionEligibilitySO;

public class CustomerPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements CustomerPromotionConditionEligibilitySO {

  private String customerID;

  public String getCustomerID() {
    return customerID;
  }

  public void setCustomerID(String customerID) {
    this.customerID = customerID;
  }

  @Override
  public String toString() {
    // A null customerID prints as the text null.
    return "CustomerPromotionConditionEligibilityDefaultSO [customerID=" + customerID
      + ", toString()=" + super.toString()
      + "]";
  }
}
