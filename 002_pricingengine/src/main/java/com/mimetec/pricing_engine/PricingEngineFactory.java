package com.mimetec.pricing_engine;

import com.mimetec.pricing_engine.api.configuration.Configuration;

import java.util.Map;

/**
 * A factory for configuration and engine objects.
 */
public interface PricingEngineFactory {

	/**
	 * Creates a new uninitialized pricing engine instance appropriate for a designated configuration.
	 * @param configuration the configuration to be set on the intended engine instance.
	 * @return a new uninitialized pricing engine.
	 */
	public PricingEngine createPricingEngine(final Configuration configuration);
	
	/**
	 * Creates a new pricing engine request instance.
	 * @return a new pricing engine request.
	 */
	public PricingEngineRequest createPricingEngineRequest();
	
	/**
	 * Creates a new pricing engine configuration instance.
	 * @param properties the properties to be used in initializing the configuration.
	 * @param reinitialize boolean flag that is used to indicate that the configuration is being reinitialized. 
	 * @return a new pricing engine configuration instance.
	 */
	public Configuration createConfiguration(final Map<String, String> properties, final boolean reinitialize);
	
}
