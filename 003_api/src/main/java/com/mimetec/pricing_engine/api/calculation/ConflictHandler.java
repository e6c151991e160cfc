package com.mimetec.pricing_engine.api.calculation;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.SummaryResult;

/**
 * Solves conflicts between promotion conditions during the calculation.
 */
@Api
@ExtensionPoint(value= ExtensionType.Plugin)
public interface ConflictHandler extends PCEPlugin<Context> {

    /**
     * Solves allocation problem between conditions
     * @param context Context, where the calculation is already in progress. This means that basket has been prepared and promotions searched for the current request. The list of potentially affected promotions can be retrieved from this context as well.
     * @param summary reference to main summary calculation result
     */
    void solveConditionConflicts(Context context, SummaryResult summary);

    /**
     * Allocation problem between independent conditions
     * @param context Context, where the calculation is already in progress. This means that basket has been prepared and promotions searched for the current request. The list of potentially affected promotions can be retrieved from this context as well.
     * @param summary reference to main summary calculation result
     */
    void solveIndependentConditions(Context context, SummaryResult summary);

}
