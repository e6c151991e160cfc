package com.mimetec.pricing_engine.api.calculation;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;

/**
 * This interface is designed to be able to limit the price calculation execution time based on some property known only in FLEX code.
 */
@Api
@ExtensionPoint(value= ExtensionType.Plugin)
public interface CalculationLimiter extends PCEPlugin<Context> {

    /**
     * PCE has decided that the calculation has started and requests the code to initialize time limits from some stored properties.
     * @param context Context, where the calculation is already in progress. This means that basket has been prepared and promotions searched for the current request. From it, limiter can retrieve the list of available promotions and their properties, as well.
     */
    void initializeCalculationLimit(Context context);

    /**
     * One condition is calculated and PCE requests the limit check to be performed to see whether it has been exceeded or not.
     * @param context Context, where the calculation is already in progress
     * @throws CalculationLimitException Is thrown, when condition execution time exceeds the allowed one
     */
    void checkCalculationLimit(Context context) throws CalculationLimitException;
}
