/*
 * Declares the pricing entry point: callers pass a transaction, a string-keyed configuration map
 * and a request context, and get back the priced transaction.
 */
package com.mimetec.pricing_engine.service.api;

import com.mimetec.pricing_engine.api.context.RequestContext;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.Map;

public interface PricingService {

    public Transaction calculateTransaction(Transaction transaction, Map<String,String> configuration, RequestContext<?> transactionContext) throws BusinessErrorException;

}
