/*
 * Keeps one shared PricingEngineObjectFactory in a static field, starting as a
 * PricingEngineDefaultObjectFactory. The static getter returns whatever was stored last, and
 * either setter replaces it for every later caller.
 */
package com.mimetec.pricing_engine;

import com.mimetec.pricing_engine.common.impl.PricingEngineDefaultObjectFactory;

public class PricingEngineObjectFactoryProvider {

	private static PricingEngineObjectFactory pricingEngineObjectFactory = new PricingEngineDefaultObjectFactory();
	
	public static PricingEngineObjectFactory getPricingEngineObjectFactory() {
		return pricingEngineObjectFactory;
	}
	
	/**
	 * Although this is an instance method, it writes the same static field as the static setter.
	 * There is no null check, so a null argument is what the getter then returns.
	 */
	public void setPricingEngineObjectFactory(final PricingEngineObjectFactory pricingEngineObjectFactory) {
		PricingEngineObjectFactoryProvider.pricingEngineObjectFactory = pricingEngineObjectFactory;
	}
	
	public static void setDefaultPricingEngineObjectFactory(final PricingEngineObjectFactory pricingEngineObjectFactory) {
		PricingEngineObjectFactoryProvider.pricingEngineObjectFactory = pricingEngineObjectFactory;
	}
	
}
