package com.mimetec.pricing_engine.api.engine;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import java.util.List;

/**
 * Plugin that enables the host application to supply an additional collection of ad-hoc promotions
 * to the calculation engine during the execution of a calculation.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface AdhocPromotionLoader extends PCEPlugin<Context> {

    /**
     * Loads a list of ad-hoc promotions based on the provided {@link Context}.
     * @param context the context of the calculation containing the current transaction and session information.
     * @return the ad-hoc {@link PromotionSO} objects to be used in the calculation.
     */
    List<PromotionSO> getPromotions(Context context);
}
