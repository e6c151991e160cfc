/*
 * Copies the manufacturer coupon summaries of the context's retail transaction into the shared
 * transaction analyzer context, where later stages read them. The analyzer answers only for the
 * manufacturer coupon analyzer type. It leaves the context untouched when the transaction has no
 * coupon summaries.
 */
package com.mimetec.pricing_engine.core.analyzer;

import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerTypeEnum;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

/**
 * This type of {@link TransactionAnalyzer} finds relevantly Coupons for the RulesEngine.
 * The analyzer is responsible to setting relevant transaction coupons in the context {@link TransactionAnalyzerContext},
 * for global usage.
 */
@Order(1500)
public class ManufacturerCouponTransactionAnalyzer implements TransactionAnalyzer {

    @Override
    public boolean supports(TransactionAnalyzerType delimiter) {
        // Matching is left to the enum constant, so this analyzer is selected only for the
        // manufacturer coupon type.
        return TransactionAnalyzerTypeEnum.MANUFACTURER_COUPON.is(delimiter);
    }

    @Override
    public void analyzeTransaction(final Context context) {
        Transaction transaction = context.getTransaction();
        RetailTransaction retailTransaction = transaction.getRetailTransaction();
        List<RetailTransactionManufacturerCouponSummary> manufacturerCouponSummaryList = retailTransaction.getRetailTransactionManufacturerCouponSummaryList();

        // CollectionUtils.isEmpty is true for both a null and an empty list, so either case
        // returns before the context is touched.
        if (CollectionUtils.isEmpty(manufacturerCouponSummaryList)) {
            return;
        }

        // Summaries are handed over one at a time in list order, and duplicates in the list are
        // passed on as they are.
        for (RetailTransactionManufacturerCouponSummary manufacturerCouponSummary : manufacturerCouponSummaryList) {
            context.getTransactionAnalyzerContext().addManufacturerCoupon(manufacturerCouponSummary);
        }
    }

}
