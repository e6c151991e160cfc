package com.mimetec.pricing_engine.model.md.promotion;

/**
 * Uczestnik promocji w formie posiadania karty
 * 
 *
 */
public interface CustomerPromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {

	/**
	 * Klucz biznesowy: nr karty
	 * 
	 * @return
	 */
	String getCustomerID();

	void setCustomerID( String customerID );

}
