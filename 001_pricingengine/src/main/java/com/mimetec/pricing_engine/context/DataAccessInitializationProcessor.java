/*
 * Before pricing starts, passes the incoming PriceCalculate request to the PromotionService so it
 * can initialize from it, but only for STANDARD-mode contexts that carry a request context.
 */
package com.mimetec.pricing_engine.context;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.api.context.ContextPostProcessor;
import com.mimetec.pricing_engine.api.context.RequestContext;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.dataaccess.promotion.PromotionService;

import org.springframework.core.annotation.Order;

@Order(500)
public class DataAccessInitializationProcessor implements ContextPostProcessor {

    private PromotionService promotionService;

    public DataAccessInitializationProcessor(
            PromotionService promotionService) {
        this.promotionService = promotionService;
    }

    @Override
    public boolean supports(Context context) {
        return context.getRequestContext() != null && context.getContextMode() == ContextMode.STANDARD;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(Context context) {
        // The request must be a PriceCalculate, and supports() does not check this. Because of
        // erasure, a different request type fails with ClassCastException at the initialize call,
        // not at this cast.
        RequestContext<PriceCalculate>requestContext = (RequestContext<PriceCalculate>) context.getRequestContext();

        promotionService.initialize(requestContext.getRequest());
    }
}
