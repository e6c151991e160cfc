/*
 * For each coupon number in the calculation result's coupon consumption map, it finds the first
 * coupon summary with that number on the context's transaction. It then sets that summary's
 * applied count from the total applied count, converted through
 * NumberUtils.setScaleForIntegerValue. Coupon numbers with no summary on the transaction are
 * skipped. It implements TransactionUpdater directly, without the mapper or the domain object
 * service, and its @Order value of 5000 is the highest among these updaters.
 */
package com.mimetec.pricing_engine.core.transaction.updater;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;
import com.mimetec.pricing_engine.api.transaction.TransactionUpdater;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.core.annotation.Order;

@Order(5000)
public class RetailTransactionCouponSummaryTransactionUpdater implements TransactionUpdater {

    @Override
    public void execute(final Context context, final Transaction transaction) {
        final Map<String, CouponConsumptionResult> couponConsumptionResultMap = context.getCalculationResultContext().getCouponConsumptionResultByCouponNumberMap();
        for (Map.Entry<String, CouponConsumptionResult> mapEntry : couponConsumptionResultMap.entrySet()) {
            final String couponNumber = mapEntry.getKey();
            final CouponConsumptionResult couponConsumptionResult = mapEntry.getValue();
            // Looks in context.getTransaction() rather than the transaction argument; with several
            // summaries for one number, only the first is updated.
            final RetailTransactionCouponSummary coupon = TransactionUtils.getFirstRetailTransactionCouponSummaryForCouponNumber(context.getTransaction(), couponNumber);
            if (coupon != null) {
                final BigDecimal appliedCount = NumberUtils.setScaleForIntegerValue(couponConsumptionResult.getTotalAppliedCount(), 1);
                coupon.setAppliedCount(appliedCount);
            }
        }
    }

    @Override
    public boolean supports(final Context context) {
        // The calculation result context must be non-null; the updater runs only when at least one
        // coupon has a consumption result.
        return context != null
                && MapUtils.isNotEmpty(context.getCalculationResultContext().getCouponConsumptionResultByCouponNumberMap());
    }
}
