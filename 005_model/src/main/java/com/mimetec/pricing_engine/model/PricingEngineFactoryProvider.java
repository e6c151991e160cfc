/*
 * Getters are static, so any caller can read a factory without holding a reference. Each getter
 * returns null until some instance has called the matching setter, so an instance must be built
 * and its setters called before the getters are used. All instances share the same fields, so a
 * later setter call on any instance replaces that factory for every caller.
 */
package com.mimetec.pricing_engine.model;

import com.mimetec.pricing_engine.model.md.mhg.IMhgSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.rounding_rule.ICurrencyRoundingRuleDOFactory;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;

/**
 * Holds the model factories in static fields; instance setters assign them.
 */
public class PricingEngineFactoryProvider {
	/**
	 * Shared by all instances and written only by setTransactionFactory.
	 */
	private static ITransactionFactory transactionFactory;

	private static IPromotionSOFactory promotionFactory;

	private static IMhgSOFactory mhgFactory;

	private static ICurrencyRoundingRuleDOFactory currencyRoundingFactory;

	public PricingEngineFactoryProvider(){
		super();
	}

	public static ITransactionFactory getTransactionFactory() {
		return PricingEngineFactoryProvider.transactionFactory;
	}

	
	public void setTransactionFactory(ITransactionFactory transactionFactory) {
		PricingEngineFactoryProvider.transactionFactory = transactionFactory;
	}

	public static IPromotionSOFactory getPromotionFactory() {
		return PricingEngineFactoryProvider.promotionFactory;
	}

	
	public void setPromotionFactory(IPromotionSOFactory promotionFactory) {
		PricingEngineFactoryProvider.promotionFactory = promotionFactory;
	}

	
	public static IMhgSOFactory getMhgFactory() {
		return PricingEngineFactoryProvider.mhgFactory;
	}

	
	public void setMhgFactory(IMhgSOFactory mhgFactory) {
		PricingEngineFactoryProvider.mhgFactory = mhgFactory;
	}

	/**
	 * Returns the currency-rounding factory stored by setRoundingFactoryFactory, or null before
	 * that call.
	 */
	public static ICurrencyRoundingRuleDOFactory getRoundingFactoryFactory() {
		return PricingEngineFactoryProvider.currencyRoundingFactory;
	}

	
	public void setRoundingFactoryFactory(ICurrencyRoundingRuleDOFactory currencyRoundingFactory) {
		PricingEngineFactoryProvider.currencyRoundingFactory = currencyRoundingFactory;
	}
	
	

}
