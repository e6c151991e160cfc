/*
 * Implements the pricing entry point in three steps: it turns the string map into a Configuration
 * through the engine factory, fills an engine request from the object factory, and runs an engine
 * created for that configuration. Both factories come from Spring autowiring or the setters, and
 * both must be set before calculateTransaction is called. Every call passes the
 * useDefaultConfiguration flag to the factory.
 */
package com.mimetec.pricing_engine.service.impl;

import com.mimetec.pricing_engine.PricingEngine;
import com.mimetec.pricing_engine.PricingEngineFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineRequest;
import com.mimetec.pricing_engine.PricingEngineResponse;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.RequestContext;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.service.api.PricingService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DefaultPricingServiceImpl implements PricingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPricingServiceImpl.class);

    @Autowired
    private PricingEngineFactory pricingEngineFactory;
    @Autowired
    private PricingEngineObjectFactory pricingEngineObjectFactory;

    /**
     * Defaults to true and is forwarded unchanged to createConfiguration, so the factory decides
     * what it changes.
     */
    private boolean useDefaultConfiguration = true;

    @Override
    public Transaction calculateTransaction(Transaction transaction, Map<String, String> configuration,
            RequestContext<?> requestContext) throws BusinessErrorException {

        // A null transaction is rejected before either factory is used, so no configuration or
        // engine is built for it.
        if (transaction == null) {
            LOGGER.debug("transaction can not be null");
            throw new BusinessErrorException(BusinessErrorCodes.GKR_100508);
        }

        // The configuration is built once and given to both the request and the engine factory, so
        // they see the same settings.
        Configuration conf = getConfiguration(configuration);

        PricingEngineRequest pricingEngineRequest = pricingEngineObjectFactory.createPricingEngineRequest();
        pricingEngineRequest.setTransaction(transaction);
        pricingEngineRequest.setConfiguration(conf);
        pricingEngineRequest.setRequestContext(requestContext);
        // A new engine is requested on each call from this configuration, not kept in a field.
        PricingEngine pricingEngine = pricingEngineFactory.createPricingEngine(conf);

        PricingEngineResponse response = pricingEngine.process(pricingEngineRequest);
        // Returns the transaction carried by the engine's response, which is the argument only if
        // the engine put it there.
        return response.getTransaction();
    }

    private Configuration getConfiguration(Map<String, String> configuration) {
        return pricingEngineFactory.createConfiguration(configuration, useDefaultConfiguration);
    }

    public PricingEngineFactory getPricingEngineFactory() {
        return pricingEngineFactory;
    }

    public void setPricingEngineFactory(PricingEngineFactory pricingEngineFactory) {
        this.pricingEngineFactory = pricingEngineFactory;
    }

    public PricingEngineObjectFactory getPricingEngineObjectFactory() {
        return pricingEngineObjectFactory;
    }

    public void setPricingEngineObjectFactory(PricingEngineObjectFactory pricingEngineObjectFactory) {
        this.pricingEngineObjectFactory = pricingEngineObjectFactory;
    }

    public boolean isUseDefaultConfiguration() {
        return useDefaultConfiguration;
    }

    public void setUseDefaultConfiguration(boolean useDefaultConfiguration) {
        this.useDefaultConfiguration = useDefaultConfiguration;
    }
}
