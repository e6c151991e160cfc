/*
 * Collects the coupon numbers carried in a retail transaction and prepares per-coupon consumption
 * bookkeeping for the later calculation. analyzeTransaction first walks the transaction's coupon
 * summaries. Each non-empty coupon number is stored in the analyzer context, and a
 * CouponConsumptionResult keyed by that number is created or updated in the calculation result
 * context. It then writes a debug summary read back from the analyzer context. Both contexts
 * belong to the Context passed in, so their contents outlive the call. Summaries that repeat a
 * coupon number add their counts into one shared result rather than replacing it.
 */
package com.mimetec.pricing_engine.core.analyzer;

import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;
import com.mimetec.pricing_engine.common.impl.context.CouponConsumptionResultImpl;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerTypeEnum;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Implements transaction analyzer for different coupon related transaction elements.
 */
@Order(1000)
public class CouponTransactionAnalyzer implements TransactionAnalyzer {

    private static final Logger LOGGER = LoggerFactory.getLogger(CouponTransactionAnalyzer.class);

    @Override
    public boolean supports(TransactionAnalyzerType delimiter) {
        // Returns true only for the COUPON analyzer type, as decided by that enum constant's is
        // check.
        return TransactionAnalyzerTypeEnum.COUPON.is(delimiter);
    }

    @Override
    public void analyzeTransaction(Context context) {
        LOGGER.trace("[analyzeTransaction] Start analyzing coupons in transaction");
        // Collection must run before logging, because the summary reads the coupon set that this
        // step fills.
        getCouponNumbers(context);
        logAnalyzedData(context);
    }

    /**
     * Read the list of coupon numbers and store them in the {@link Context}. Instanciate the
     * {@link CouponConsumptionResult} in the CalculationResultContext for the retrieved coupons.
     */
    protected void getCouponNumbers(Context context) {
        // Expects the context to hold a transaction whose retail transaction is reachable, since
        // both are dereferenced without a check.
        Transaction transaction = context.getTransaction();
        RetailTransaction retailTransaction = transaction.getRetailTransaction();
        List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList =
                retailTransaction.getRetailTransactionCouponSummaryList();
        // A null or empty summary list leaves both contexts untouched, so this transaction gets no
        // consumption results at all.
        if (CollectionUtils.isEmpty(retailTransactionCouponSummaryList)) {
            return;
        }

        for (RetailTransactionCouponSummary retailTransactionCouponSummary : retailTransactionCouponSummaryList) {
            String couponNumber = retailTransactionCouponSummary.getKey()
                    .getCouponNumber();
            // Summaries with a null or empty coupon number are skipped entirely: they are neither
            // recorded in the coupon set nor counted.
            if (StringUtils.isNotEmpty(couponNumber)) {
                context.getTransactionAnalyzerContext()
                        .addCouponNumber(couponNumber);
                SecureLogger.debug(LOGGER, "Add couponNumber {} to context", couponNumber);

                initializeCouponConsumptionResult(context, retailTransactionCouponSummary, couponNumber);
            }
        }
    }

    /**
     * Initialize the {@link CouponConsumptionResult} for one coupon in the
     * {@link Context#getCalculationResultContext()}.
     */
    protected void initializeCouponConsumptionResult(Context context,
            RetailTransactionCouponSummary retailTransactionCouponSummary, String couponNumber) {
        // computeIfAbsent yields one shared result per coupon number: the first summary for coupon
        // "A" creates it, and later summaries for "A" get the same instance back to add into.
        CouponConsumptionResult couponConsumptionResult = context.getCalculationResultContext()
                .getCouponConsumptionResultByCouponNumberMap()
                .computeIfAbsent(couponNumber, k -> new CouponConsumptionResultImpl());

        //Assign values from received coupon summary
        BigDecimal inputCount = getInputCount(retailTransactionCouponSummary);
        BigDecimal appliedCount = getAppliedCount(retailTransactionCouponSummary);

        //Merge existing count of coupon if more then one record for single coupon is received
        BigDecimal sumInputCount = NumberUtils.add(couponConsumptionResult.getInputCount(), inputCount);
        // Counts accumulate onto whatever the result already holds. For two summaries of one
        // coupon with input counts 2 and null, the second adds the default 1 after the first added
        // 2. Applied counts 3 and null likewise add 3 and then 0.
        BigDecimal sumAppliedCount = NumberUtils.add(couponConsumptionResult.getConsumedAppliedCount(), appliedCount);
        couponConsumptionResult.setInputCount(sumInputCount);
        couponConsumptionResult.setConsumedAppliedCount(sumAppliedCount);
    }

    protected BigDecimal getAppliedCount(RetailTransactionCouponSummary retailTransactionCouponSummary) {
        // A missing applied count is read as nothing applied, so it contributes zero to the
        // running sum.
        BigDecimal appliedCount = retailTransactionCouponSummary.getAppliedCount();
        return appliedCount != null ? appliedCount : NumberUtils.ZERO;
    }

    protected BigDecimal getInputCount(RetailTransactionCouponSummary retailTransactionCouponSummary) {
        // A missing input count defaults to one, treating the summary as a single presented
        // coupon.
        BigDecimal inputCount = retailTransactionCouponSummary.getInputCount();
        return inputCount != null ? inputCount : NumberUtils.ONE;
    }

    protected void logAnalyzedData(Context ctx) {
        // The summary text is built only when debug logging is enabled, so the set walk and string
        // building are skipped otherwise.
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("CouponTransactionAnalyzer summary:");
            Set<String> couponNumbers = ctx.getTransactionAnalyzerContext()
                    .getCouponNumberSet();
            if (CollectionUtils.isNotEmpty(couponNumbers)) {
                for (String couponNo : couponNumbers) {
                    sb.append(" - Coupon: ");
                    sb.append(couponNo);
                }
            } else {
                sb.append("No coupons found in transaction");
            }
            // The assembled text, which includes raw coupon numbers, is passed through
            // SecureLogger.sanitizeLogString before it reaches the log.
            LOGGER.debug(SecureLogger.sanitizeLogString(sb.toString()));
        }
    }
}
