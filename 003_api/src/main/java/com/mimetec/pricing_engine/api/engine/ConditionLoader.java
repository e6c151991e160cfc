package com.mimetec.pricing_engine.api.engine;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.context.Context;

/**
 * Orchestrates the loading of promotion conditions during the pricing calculation.
 */
@Api
@ExtensionPoint(ExtensionType.Overriding)
public interface ConditionLoader {

    /**
     * Loads the promotion conditions for the current transaction.
     *
     * @param context the context of the calculation.
     */
    void execute(Context context);
}
