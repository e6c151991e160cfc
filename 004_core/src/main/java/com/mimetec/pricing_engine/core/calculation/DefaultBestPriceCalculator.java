/*
 * Treats a list of applied partial results as the new best variant when its calculated amount is
 * strictly greater than the context's best variant value, and records that amount in the context.
 * supports accepts every list.
 */
package com.mimetec.pricing_engine.core.calculation;

import com.mimetec.pricing_engine.api.calculation.BestPriceCalculator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * Best price calculator. Compares on basket level calculation value.
 *
 */
@Order(1000)
public class DefaultBestPriceCalculator implements BestPriceCalculator {
    @Override
    public boolean isBestPrice(Context context, List<PartialResult<?>> appliedPartialResults) {
        BigDecimal value = PartialResultUtils.getCalculatedAmount(appliedPartialResults);

        // An equal value returns false, so the earlier variant stays best. For example, with best
        // 10, a value of 12 stores 12 and returns true, while a value of 10 returns false.
        if (NumberUtils.compareBD(value, context.getBestVariantValue()) > 0) {
            // Writing back here means each later call compares against this value, so the outcome
            // depends on the order of calls.
            context.setBestVariantValue(value);
            return true;
        }

        return false;
    }

    @Override
    public boolean supports(List<PartialResult<?>> appliedPartialResults) {
        return true;
    }
}
