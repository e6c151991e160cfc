package com.mimetec.pricing_engine.core.calculation.best_price;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.calculation.BestPriceCalculator;
import com.mimetec.pricing_engine.api.calculation.CalculationLimiter;
import com.mimetec.pricing_engine.api.configuration.ConflictHandlerStrategy;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.calculator_service.CalculatorService;
import com.mimetec.pricing_engine.common.impl.comparator.AbstractCalculatedAmountComparator;
import com.mimetec.pricing_engine.common.impl.result.PositionSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.TransactionSummaryResultImpl;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * This {@link AbstractConflictHandler conflict handler} implements a greedy algorithm. It iterates through all valid
 * {@link PartialResult partial results} and processes each of them in turn.
 */
@Order(2000)
public class GreedyConflictHandler extends AbstractConflictHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedyConflictHandler.class);

    /**
     * Instantiates a new Greedy best price finder
     *
     * @param calculatePositionPartialService    Service to calculate position partial results
     * @param calculateTransactionPartialService Service to calculate transaction partial results
     * @param bestPriceCalculators               Strategy to switch between best price calculators
     * @param partialResultCalculator            Calculator for partial results
     * @param transactionSummaryResultHandler    Handler for summary results
     * @param positionSummaryResultHandler       Handler for summary results
     * @param calculatedAmountComparator         Comparator for calculation amounts
     * @param calculationLimiters                Limiters for calculations
     * @param objectFactory                      Object factory to retrieve prototypes
     * @param manufacturerCouponService          Service for manufacturer coupons
     */
    public GreedyConflictHandler(CalculatorService<PositionSummaryResult> calculatePositionPartialService,
                                 CalculatorService<TransactionSummaryResult> calculateTransactionPartialService,
                                 List<BestPriceCalculator> bestPriceCalculators,
                                 PartialResultCalculator partialResultCalculator,
                                 SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler,
                                 SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler,
                                 AbstractCalculatedAmountComparator calculatedAmountComparator,
                                 List<CalculationLimiter> calculationLimiters,
                                 PricingEngineObjectFactory objectFactory,
                                 ManufacturerCouponService manufacturerCouponService) {
        super(calculatePositionPartialService, calculateTransactionPartialService, bestPriceCalculators,
                partialResultCalculator, transactionSummaryResultHandler, positionSummaryResultHandler,
                calculatedAmountComparator, calculationLimiters, objectFactory, manufacturerCouponService);
    }

    @Override
    public void solveIndependentConditions(Context context, SummaryResult summaryResult) {
    }

    @Override
    public boolean supports(Context context) {
        return ConflictHandlerStrategy.GREEDY.equals(context.getConfiguration().getConflictHandlerStrategy());
    }

    @Override
    protected void bestPriceLookup(Context context, SummaryResult summaryResult) {
        context.setBestPartialResultVariant(null);
        context.setBestVariantValue(null);

        initializeCalculationLimiters(context);

        try {
            applyCondition(context, summaryResult);
        } catch (CalculationLimitException ex) {
            LOGGER.error("[bestPriceLookup] Limit of greedy best price algorithm reached. Took best combination");
            LOGGER.debug("[bestPriceLookup] Calculation Exception stack:", ex);
        }

        if (context.getBestPartialResultVariant() != null) {
            for (PartialResult<?> partialResult : context.getBestPartialResultVariant()) {
                appendPartialResult(context, partialResult, summaryResult);
            }
        }

        context.getValidPartialResults().clear();
        context.setBestPartialResultVariant(null);
    }

    /**
     * Applies a condition to the transaction data, adds the created partial result to the summary result and determines the
     * price for this transaction. If the price is better than the one from the earlier conditions, this is remembered.
     * After that it is redone with the next condition until all conditions have been processed.
     *
     * @param context        Context object holding processed data
     * @param summaryResult  Currently computed SummaryResult
     */
    protected void applyCondition(Context context, SummaryResult summaryResult) throws CalculationLimitException {
        List<PartialResult<?>> bestPartialResults = new ArrayList<PartialResult<?>>();
        while (!context.getValidPartialResults().isEmpty()) {
            checkCalculationLimiters(context);

            // Get next PR and remove it from the collection
            PartialResult<?> partialResult = context.getValidPartialResults().remove(0);

            SummaryResult summaryResultCopy = null;
            if (summaryResult instanceof PositionSummaryResultImpl) {
                summaryResultCopy = new PositionSummaryResultImpl((PositionSummaryResultImpl) summaryResult);
            }
            else if (summaryResult instanceof TransactionSummaryResultImpl) {
                summaryResultCopy = new TransactionSummaryResultImpl((TransactionSummaryResultImpl) summaryResult);
            }

            Set<SaleReturnLineItem.Key> rebatedNormalizedItemKeys = new HashSet<>();
            if (summaryResultCopy != null) {
                summaryResult = recalculateSummaryResult(context, summaryResult, bestPartialResults, rebatedNormalizedItemKeys,
                        partialResult, summaryResultCopy);
            }

            // Remove predecessor keys from partial result keys if any
            updateRebatablePositions(rebatedNormalizedItemKeys, context.getValidPartialResults());

            determineBestPrice(context, bestPartialResults);

        }
    }

    protected SummaryResult recalculateSummaryResult(Context context, SummaryResult summaryResult, List<PartialResult<?>> bestPartialResults,
                                                   Set<SaleReturnLineItem.Key> rebatedNormalizedItemKeys, PartialResult<?> partialResult,
                                                   SummaryResult summaryResultCopy) {
        //Revoke used manuf. coupon tender and decrease counter
        manufacturerCouponService.revokeMonufacturerCouponPartialResult(context, partialResult);
        //Add the PR and update counters
        partialResultCalculator.recalculatePartialResult(context, summaryResult, partialResult);

        // Calculate price at this combination of PR
        if (partialResult.isResultValid()) {
            rebatedNormalizedItemKeys
                    .addAll(collectRebatedNormalizedItemKeysByPartialResults(Collections.singletonList(partialResult)));
            bestPartialResults.add(partialResult);
        } else {
            summaryResult = summaryResultCopy;
            // Revoke used manuf. coupon tender and decrease counter
            manufacturerCouponService.revokeMonufacturerCouponPartialResult(context, partialResult);
        }
        return summaryResult;
    }

}
