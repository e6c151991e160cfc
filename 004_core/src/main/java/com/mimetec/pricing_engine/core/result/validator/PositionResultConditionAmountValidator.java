/*
 * Validates position partial results by the total value of the condition. It sums rebate amount
 * plus awarded points over the line items that the result still counts for calculation, then
 * rounds that total with the result's rounding method and denomination. The rounded total goes to
 * the rebate validator service's condition rebate validators, whose answer decides validity.
 * Non-position results are rejected outright.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

@Order(5000)
public class PositionResultConditionAmountValidator implements ResultValidator {
    /**
     * Set once in the constructor; the condition rebate validators it runs make the final
     * decision.
     */
    private RebateValidatorService rebateValidatorService;

    public PositionResultConditionAmountValidator(RebateValidatorService rebateValidatorService) {
        super();
        this.rebateValidatorService = rebateValidatorService;
    }

    /**
     * Position condition amount is sum of rebate amount and points of line items validated in valid for calculation method.
     * 
     */
    @Override
    public boolean isPartialResultValid(Context context, PartialResult<?> partialResult) {
        // Rejects rather than delegates, so a non-position result reaching this method is invalid
        // even though supports would normally have filtered it out.
        if (!(partialResult instanceof PositionPartialResult)) {
            return false;
        }
        BigDecimal conditionValue = calculatePositionConditionValue(partialResult);
        // A zero total is not rejected here itself; whether it passes is left to the condition
        // rebate validators.
        return rebateValidatorService.executeConditionRebateValidators(context, partialResult, conditionValue);
    }

    @Override
    public String getInvalidationReason() {
        return "Zero rebate is not allowed";
    }

    private BigDecimal calculatePositionConditionValue(PartialResult<?> partialResult) {
        BigDecimal conditionValue = NumberUtils.ZERO;
        // Line items that isLineItemValidForCalculation rejects add nothing, so a bucket with no
        // usable items yields zero.
        for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
            boolean positionCanBeUsedForCalculation = partialResult.isLineItemValidForCalculation(true,
                lineItemSummaryResult);
            if (positionCanBeUsedForCalculation) {
                // Points and money are added as plain numbers into one figure, e.g. rebate 2.50
                // with 10 awarded points gives 12.50.
                BigDecimal rebateAndPoints = lineItemSummaryResult.getConditionValues().getRebateAmount().add(
                    lineItemSummaryResult.getConditionValues().getAwardedPoints());
                conditionValue = conditionValue.add(rebateAndPoints);
            }
        }
        // Rounding is applied once to the total, not per line, so fractions from several lines add
        // up before being rounded.
        conditionValue = CalculatorServiceUtils.roundConditionValue(conditionValue, partialResult.getRoundingMethod(),
            partialResult.getRoundingDenomination());
        return conditionValue;
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult != null && partialResult instanceof PositionPartialResult;
    }

}
