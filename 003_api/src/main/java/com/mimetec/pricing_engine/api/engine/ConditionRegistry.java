package com.mimetec.pricing_engine.api.engine;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;

/**
 * Plugin responsible for registering conditions during the pricing calculation.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface ConditionRegistry extends PCEPlugin<Context> {

    /**
     * Registers a condition.
     * @param context the context of the call.
     * @param wrapper the wrapped condition.
     */
    void registerCondition(Context context, PromotionConditionWrapper wrapper);
}
