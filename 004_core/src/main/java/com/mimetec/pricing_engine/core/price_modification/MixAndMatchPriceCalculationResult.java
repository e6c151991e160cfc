/*
 * A price calculation result for mix-and-match that keeps its line item summary in its own field
 * and carries a flag telling whether a limit was reached, which stays false until it is set.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.impl.price_modification.PriceCalculationResultImpl;

public class MixAndMatchPriceCalculationResult extends PriceCalculationResultImpl {

    /**
     * Backs both overridden summary accessors.
     */
    private LineItemSummaryResult lineItemSummaryResult;

    private boolean isLimitReached = false;

    @Override
    public LineItemSummaryResult getCalculatedLineItemSummaryResult() {
        return lineItemSummaryResult;
    }

    @Override
    public void setCalculatedLineItemSummaryResult(LineItemSummaryResult lineItemSummaryResult) {
        this.lineItemSummaryResult = lineItemSummaryResult;
    }

    public boolean isLimitReached() {
        return isLimitReached;
    }
    
    public void setLimitReached(boolean isLimitReached) {
        this.isLimitReached = isLimitReached;
    }
}
