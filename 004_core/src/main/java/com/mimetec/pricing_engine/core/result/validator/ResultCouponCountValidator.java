/*
 * Rejects partial results whose condition needs coupons when the coupons give no usable limit. The
 * base rule is that the result is valid when its coupon count is zero or less, or its interval
 * limit from coupons is positive. Transaction results need only this rule. Position-type
 * conditions also need a positive limit-from-coupons count when coupons are counted. Any other
 * kind of result is invalid.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;

import org.springframework.core.annotation.Order;

/**
 * If we get promotion during offer validation which requires coupon and we have no coupons we should throw it out.
 */
@Order(2000)
public class ResultCouponCountValidator implements ResultValidator {

    @Override
    public boolean isPartialResultValid(Context context, PartialResult<?> partialResult) {
        int couponCount = partialResult.getCouponCount();
        int intervalLimitFromCoupons = partialResult.getIntervalLimitFromCoupons();
        // Example: coupon count 2 with interval limit 0 fails; coupon count 0 passes whatever the
        // limits are.
        boolean isResultValid = couponCount <= 0 || intervalLimitFromCoupons > 0;
        if (partialResult instanceof TransactionPartialResult) {
            return isResultValid;
        }
        // for position and price/quantity/weight conditions
        if (PartialResultUtils.isPositionCondition(partialResult)) {
            // The cast assumes every result that isPositionCondition accepts is a
            // PositionPartialResult.
            PositionPartialResult positionPartialResult = (PositionPartialResult)partialResult;
            return isResultValid && (couponCount <= 0 || positionPartialResult.getLimitFromCouponsCount() > 0);
        }
        // Reached by any non-null result that is neither a transaction nor a position condition,
        // since supports accepts them all.
        return false;
    }

    @Override
    public String getInvalidationReason() {
        return "Not enough coupons to use condition";
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult != null;
    }

}
