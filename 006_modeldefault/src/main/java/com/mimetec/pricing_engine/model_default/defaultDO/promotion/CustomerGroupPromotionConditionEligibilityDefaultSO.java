/*
 * Adds a single customer group ID to the inherited promotion condition eligibility; it starts null
 * and is stored as given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;

public class CustomerGroupPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO
    implements CustomerGroupPromotionConditionEligibilitySO {

  private String customerGroupID;

  public String getCustomerGroupID() {
    return customerGroupID;
  }

  public void setCustomerGroupID(String customerGroupID) {
    this.customerGroupID = customerGroupID;
  }

  @Override
  public String toString() {
    // Prints the group ID followed by the superclass's toString.
    return "CustomerGroupPromotionConditionEligibilityDefaultSO [customerGroupID=" + customerGroupID + ", toString()="
        + super.toString() + "]";
  }

}
