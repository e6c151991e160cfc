/*
 * Holds one PriceCalculate request as a RequestContext; the request is fixed when the object is
 * built, and getRequest returns that same reference.
 */
package com.mimetec.pricing_engine.psi.context;

import com.mimetec.pricing_engine.api.context.RequestContext;
import com.sap.ppengine.client.dto.PriceCalculate;

public class RequestContextSAP implements RequestContext<PriceCalculate> {

    private final PriceCalculate request;

    public RequestContextSAP(final PriceCalculate request) {
        super();
        this.request = request;
    }

    @Override
    public PriceCalculate getRequest() {
        return this.request;
    }
}
