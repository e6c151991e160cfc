package com.mimetec.pricing_engine.api.calculation;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;

import java.util.List;

/**
 * <pre>
 * The 'Best Price' calculation is composed from the requested list of
 * partial results. It is a list as the promotion can have multiple action
 * items (Discount Bundles).
 * Each partial result represents one variant of the 'Best Price' calculation.
 * The 'Best Price' calculator compares (as objects) whole partial result (a list of partial results).
 * So the list of partial results represents one 'Best Price' calculation
 * variant!
 * </pre>
 */
@Api
@ExtensionPoint(value= ExtensionType.Plugin)
public interface BestPriceCalculator extends PCEPlugin<List<PartialResult<?>>> {

    /**
     * Checks if the given {@code partialResults} are the best from all the options in the {@code context}.
     *
     * @param context
     * @param partialResults
     * @return true if the given partial results are the best available.
     */
    boolean isBestPrice(Context context, List<PartialResult<?>> partialResults);

}
