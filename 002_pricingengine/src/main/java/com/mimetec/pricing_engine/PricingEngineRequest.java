package com.mimetec.pricing_engine;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.RequestContext;
import com.mimetec.pricing_engine.model.transaction.Transaction;

/**
 * Represents a request to the engine.
 */
public interface PricingEngineRequest {

	/**
	 * Sets the transaction object to be processed.
	 * @param transaction the transaction object to be processed.
	 */
	public void setTransaction(final Transaction transaction);
	
	/**
	 * Returns the transaction object.
	 * @return the transaction object.
	 */
	public Transaction getTransaction();
	
	/**
	 * Sets the configuration to set the request to.
	 * @param configuration the configuration to set the request to.
	 */
	public void setConfiguration(final Configuration configuration);
	
	/**
	 * Returns the configuration that was previously set.
	 * @return the configuration.
	 */
	public Configuration getConfiguration();

	/**
	 * Returns the requests context.
	 * @return the request context
	 */
	public RequestContext<?> getRequestContext();
	
	/**
	 * Sets the requests context.
	 * @param context the context to set
	 */
	public void setRequestContext(final RequestContext<?> context);
	
}
