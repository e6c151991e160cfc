package com.mimetec.pricing_engine.api.calculation;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;

/**
 * Validates promotion conditions against a partial calculation result.
 */
@Api
@ExtensionPoint(value = ExtensionType.Plugin)
public interface ConditionValidator extends PCEPlugin<PromotionConditionWrapper> {

    /**
     * Checks whether the condition is valid for the calculation.
     *
     * @param context Context provided for condition validation.
     * @param partialResult
     * @return true if the condition is valid for the calculation
     */
    boolean isConditionValid(Context context, PartialResult<?> partialResult);

    /**
     * Returns the invalidation reason, if the condition is invalid.
     */
    String getInvalidationReason();
}
