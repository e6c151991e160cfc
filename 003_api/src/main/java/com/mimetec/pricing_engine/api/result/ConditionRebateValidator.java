package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;

import java.math.BigDecimal;

/**
 * This extension is used to validate the rebate of a line item price modification. Normally this validation is
 * executed directly after the modification calculation
 * in the {@link com.mimetec.pricing_engine.api.calculator.PromotionPriceModification} method.
 * This extension point can also be called before any Mix and Match calculation realized over the full promotion correlation.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface ConditionRebateValidator extends PCEPlugin<PartialResult<SummaryResult>>
{
    /**
     * This method is used during the condition value calculation to define whether a rebate calculation is allowed.
     *
     * @param context the calculation context
     * @param partialResult the current partial result
     * @param rebateAmount the partial result rebate amount
     * @return <code>true</code> if the line item price modification is allowed
     */
    boolean isConditionRebateAllowed(Context context, PartialResult<SummaryResult> partialResult, BigDecimal rebateAmount);
}
