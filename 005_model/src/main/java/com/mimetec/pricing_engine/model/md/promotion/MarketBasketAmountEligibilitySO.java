/*
 * Transaction-level eligibility condition with a threshold amount for the whole basket and a Long
 * internal trigger ID.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import java.math.BigDecimal;

/**
 * Warunki obsługi promocji na całość transakcji, kwota całości transakcji
 * 
 * 
 */
public interface MarketBasketAmountEligibilitySO extends PromotionConditionEligibilitySO {

	
	BigDecimal getMarketBasketThresholdAmount();

	void setMarketBasketThresholdAmount( BigDecimal marketBasketThresholdAmount );

	Long getInternalMarketBasketTriggerID();

	void setInternalMarketBasketTriggerID( Long internalMarketBasketTriggerID );

	
}
