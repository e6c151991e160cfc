package com.mimetec.pricing_engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.transaction.Transaction;

/**
 * Represents a response from the engine.
 */
public interface PricingEngineResponse {

	/**
	 * Sets the resulting transaction object.
	 * @param transaction the resulting transaction object.
	 */
	public void setTransaction(final Transaction transaction);
	
	/**
	 * Returns the transaction.
	 * @return the transaction.
	 */
	public Transaction getTransaction();
	
	/**
	 * Returns the processing context.
	 * @return the processing context.
	 */
	public Context getContext();

	/**
	 * Sets the processing context.
	 * @param context the processing context.
	 */
	public void setContext(final Context context);
	
}
