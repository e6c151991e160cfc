/*
 * Condition-level rebate validator that accepts any nonzero rebate, positive or negative, for
 * every non-null partial result. A zero rebate is decided by the inherited zero-rebate rule, and a
 * null rebate is rejected.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.ConditionRebateValidator;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

@Order(1000)
public class SimpleConditionRebateValidator extends ZeroRebateValidator implements ConditionRebateValidator {

    @Override
    public boolean supports(PartialResult<SummaryResult> partialResult) {
        return partialResult != null;
    }

    public boolean isConditionRebateAllowed(Context context, PartialResult<SummaryResult> partialResult, BigDecimal rebate) {
        if (rebate != null) {
            if (!NumberUtils.isZero(rebate)) {
                return true;
            } else { // available only for zero rebates
                // No line item summary is passed because this check covers the whole condition,
                // not one line.
                return isZeroRebateAllowed(context, partialResult, null);
            }
        }
        return false;
    }

}
