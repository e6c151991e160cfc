/*
 * Mutable holder for one pricing request's transaction, configuration and request context, each
 * null until its setter is called. Setters store the given reference directly and getters return
 * it unchanged.
 */
package com.mimetec.pricing_engine.common.impl;

import com.mimetec.pricing_engine.PricingEngineRequest;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.RequestContext;
import com.mimetec.pricing_engine.model.transaction.Transaction;

public class PricingEngineRequestImpl implements PricingEngineRequest {

    private Configuration configuration = null;
    private Transaction transaction = null;
    /**
     * The wildcard type lets a request context of any parameterization be stored, and the getter
     * returns it with the same wildcard type.
     */
    private RequestContext<?> requestContext = null;

    @Override
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public RequestContext<?> getRequestContext() {
        return requestContext;
    }

    @Override
    public void setRequestContext(RequestContext<?> requestContext) {
        this.requestContext = requestContext;
    }
}
