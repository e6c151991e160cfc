package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;

import org.springframework.core.annotation.Order;

/**
 * {@link ResultValidator} that checks if the current {@link TransactionPartialResult} was a condition that had any influence on the
 * transaction.
 * <p>
 * If no position is (positively) used by the condition, then the {@link TransactionPartialResult} is not valid
 */
@Order(4000)
public class TransactionResultInfluencedPositionValidator implements ResultValidator {

    @Override
    public boolean isPartialResultValid(final Context context, final PartialResult<?> partialResult) {
        if (!(partialResult instanceof TransactionPartialResult)) {
            return false;
        }

        TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;
        if (!isTransactionConditionUsed(transactionPartialResult)) {
            transactionPartialResult.setRebateAmount(NumberUtils.ZERO);
            transactionPartialResult.setAwardedPoints(NumberUtils.ZERO);
            return false;
        }

        return true;
    }

    @Override
    public String getInvalidationReason() {
        return "No position is influenced by this condition";
    }

    private boolean isTransactionConditionUsed(final PartialResult<?> partialResult) {
        return !PartialResultUtils.hasPositionRelatedEligibility(partialResult) || isAnyPositionConditionUsed(partialResult);
    }

    /**
     * Test if any rebatable {@link LineItemSummaryResult} has positive usages of given Condition.
     * <p>
     * If at least one LineItem results in usage then true is returned
     */
    private boolean isAnyPositionConditionUsed(final PartialResult<?> partialResult) {
        Bucket<LineItemSummaryResult> lineItemSummaryResultBucket = partialResult.getLineItemSummaryResultBucket();
        for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket) {
            if (lineItemSummaryResult.isRebatablePosition()
                            && NumberUtils.isGreaterZero(lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean supports(final PartialResult<?> partialResult) {
        return partialResult != null && partialResult instanceof TransactionPartialResult;
    }
}
