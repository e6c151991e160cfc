package com.mimetec.pricing_engine;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;

/**
 * A stateful instance used to process transaction requests.
 * When created, an instance must be initialized via its initialize(Configuration configuration).
 */
public interface PricingEngine {

	/**
	 * Checks if the engine has been initialized.
	 * @return boolean flag indicating whether the engine has or has not been initialized.
	 */
	public boolean isInitialized();
	
	/**
	 * Initializes the engine prior to engine use. 
	 * @param configuration the configuration to set the engine to.
	 */
	public void initialize(final Configuration configuration);
	
	/**
	 * Processes a pricing engine request. Implicitly creates a new pricing engine context object.
	 * @param request the pricing engine request.
	 * @return the pricing engine response. 
	 */
	public PricingEngineResponse process(final PricingEngineRequest request);
	
	/**
	 * Processes a pricing engine request. Optionally uses a pricing engine context object.
	 * @param request the pricing engine request.
	 * @param initialContext the pricing engine context. 
	 * @return the pricing engine response. 
	 */
	public PricingEngineResponse process(final PricingEngineRequest request, final Context initialContext);
	
	/**
	 * Gets the pricing engine context currently used by the engine.
	 * @return the pricing engine context.
	 */
	public Context getContext();
	
}
