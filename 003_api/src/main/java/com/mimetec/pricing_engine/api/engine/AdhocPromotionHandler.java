package com.mimetec.pricing_engine.api.engine;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.context.Context;

/**
 * Processes the promotions supplied by an {@link AdhocPromotionLoader}.
 *
 */
@Api
public interface AdhocPromotionHandler {

    /**
     * Processes the ad-hoc promotions for the transaction of the given {@link Context}.
     *
     * @param context the context of the calculation, containing the current transaction and session information.
     */
    void processAdhocPromotions(Context context);
}
