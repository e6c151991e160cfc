/*
 * Eligibility condition that adds a customer group ID to the shared eligibility fields.
 */
package com.mimetec.pricing_engine.model.md.promotion;

public interface CustomerGroupPromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {

	String getCustomerGroupID();

	void setCustomerGroupID( String customerGroupID );

}
