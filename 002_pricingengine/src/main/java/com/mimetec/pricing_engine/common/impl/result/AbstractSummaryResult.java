/*
 * Gives summary result implementations an object factory. The factory is taken from the provider
 * when the object is created, and subclasses can replace it through the protected setter.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.result.SummaryResult;

public abstract class AbstractSummaryResult implements SummaryResult {

    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider
            .getPricingEngineObjectFactory();

    protected PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    protected void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

}
