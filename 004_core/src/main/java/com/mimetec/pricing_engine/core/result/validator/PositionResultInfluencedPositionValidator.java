/*
 * Accepts a position partial result only if the condition actually affected at least one line item
 * that the result counts for calculation. A line counts as affected when it has a positive applied
 * quantity, a nonzero rebate amount or nonzero awarded points. It also counts when it was applied
 * at least once and the line item rebate validators accept a zero rebate with a zero trigger
 * amount for it. Results that are not position results, or that have no affected line, are
 * invalid.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import org.springframework.core.annotation.Order;

@Order(3000)
public class PositionResultInfluencedPositionValidator implements ResultValidator {

    /**
     * Only used for the zero-rebate fallback in isPositionConditionUsed.
     */
    private RebateValidatorService rebateValidatorService;

    public PositionResultInfluencedPositionValidator(RebateValidatorService rebateValidatorService) {
        this.rebateValidatorService = rebateValidatorService;
    }

    @Override
    public boolean isPartialResultValid(Context context, PartialResult<?> partialResult) {
        if (!(partialResult instanceof PositionPartialResult)) {
            return false;
        }
        return hasUsedAnyPositionConditionsForCalculation(context, partialResult);
    }

    @Override
    public String getInvalidationReason() {
        return "Position is not influenced by this condition";
    }

    private boolean hasUsedAnyPositionConditionsForCalculation(Context context, PartialResult<?> partialResult) {
        // Returns at the first affected usable line; an empty bucket, or one with only unusable
        // lines, gives false.
        for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
            boolean positionCanBeUsedForCalculation = partialResult.isLineItemValidForCalculation(true,
                lineItemSummaryResult);
            if (positionCanBeUsedForCalculation && isPositionConditionUsed(context, partialResult, lineItemSummaryResult)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPositionConditionUsed(Context context, PartialResult<?> partialResult,
            LineItemSummaryResult lineItemSummaryResult) {
        // Because && binds tighter than ||, the applied-count test only guards the validator call,
        // which runs only when quantity, rebate and points all show no effect. For example,
        // quantity 0, rebate 0, points 0 and applied count 1 leaves the answer to the line item
        // validators called with zero rebate and zero trigger amount.
        return NumberUtils.isGreaterZero(lineItemSummaryResult.getConditionValues().getAppliedQuantity())
                || !NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getRebateAmount())
                || !NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getAwardedPoints())
                || lineItemSummaryResult.getAppliedCount() > 0 && rebateValidatorService.executeLineItemRebateValidators(
                    context, partialResult, lineItemSummaryResult, NumberUtils.ZERO, NumberUtils.ZERO);
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult != null && partialResult instanceof PositionPartialResult;
    }

}
