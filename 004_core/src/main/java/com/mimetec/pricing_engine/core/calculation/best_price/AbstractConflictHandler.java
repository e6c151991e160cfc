/*
 * Provides the shared steps for conflict handlers that choose among competing valid partial
 * results. solveConditionConflicts sorts the context's valid partial results with the configured
 * amount comparator and logs the conflict for the first result's condition. It then hands over to
 * the subclass's bestPriceLookup. Subclasses build candidate combinations with the helpers here.
 * appendPartialResult routes a result to the transaction or position summary handler, and
 * determineBestPrice asks the first supporting BestPriceCalculator whether a combination beats the
 * current best. The rebatable-position helpers mark line items already used by applied results,
 * and calculation limiters are initialized and checked through their own supports test.
 */
package com.mimetec.pricing_engine.core.calculation.best_price;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.calculation.BestPriceCalculator;
import com.mimetec.pricing_engine.api.calculation.CalculationLimiter;
import com.mimetec.pricing_engine.api.calculation.ConflictHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.calculator_service.CalculatorService;
import com.mimetec.pricing_engine.common.impl.comparator.AbstractCalculatedAmountComparator;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract super class for all conflict handler.
 */
public abstract class AbstractConflictHandler implements ConflictHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractConflictHandler.class);
    protected final CalculatorService<PositionSummaryResult> calculatePositionPartialService;
    protected final CalculatorService<TransactionSummaryResult> calculateTransactionPartialService;
    /**
     * Searched in list order by findBestPriceCalculator, so when several calculators support the
     * same results, the earlier one in this list decides.
     */
    protected final List<BestPriceCalculator> bestPriceCalculators;
    protected final SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler;
    protected final SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler;
    protected final PricingEngineObjectFactory objectFactory;
    protected final PartialResultCalculator partialResultCalculator;
    /**
     * A limiter acts only on contexts it supports, and a check may throw CalculationLimitException
     * to stop the search.
     */
    protected final List<CalculationLimiter> calculationLimiters;
    protected final ManufacturerCouponService manufacturerCouponService;
    /**
     * Not final, because setCalculatedAmountComparator can replace it after construction, and
     * sortPartialResults uses whichever comparator is set at the time it runs.
     */
    protected AbstractCalculatedAmountComparator calculatedAmountComparator;

    /**
     * Collaborators are stored as given without null checks, so a null list would fail only when
     * the handler first iterates it.
     */
    public AbstractConflictHandler(final CalculatorService<PositionSummaryResult> calculatePositionPartialService,
                                   final CalculatorService<TransactionSummaryResult> calculateTransactionPartialService, final List<BestPriceCalculator> bestPriceCalculators,
                                   final PartialResultCalculator partialResultCalculator, final SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler,
                                   final SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler, final AbstractCalculatedAmountComparator calculatedAmountComparator,
                                   final List<CalculationLimiter> calculationLimiters, final PricingEngineObjectFactory objectFactory, final ManufacturerCouponService manufacturerCouponService) {
        this.calculatePositionPartialService = calculatePositionPartialService;
        this.calculateTransactionPartialService = calculateTransactionPartialService;
        this.bestPriceCalculators = bestPriceCalculators;
        this.partialResultCalculator = partialResultCalculator;
        this.transactionSummaryResultHandler = transactionSummaryResultHandler;
        this.positionSummaryResultHandler = positionSummaryResultHandler;
        this.calculatedAmountComparator = calculatedAmountComparator;
        this.calculationLimiters = calculationLimiters;
        this.objectFactory = objectFactory;
        this.manufacturerCouponService = manufacturerCouponService;
    }

    @Override
    public void solveConditionConflicts(final Context context, final SummaryResult summaryResult) {
        List<PartialResult<?>> validPartialResults = context.getValidPartialResults();

        // The list must be non-null; when it is empty there is nothing to resolve, so neither
        // sorting, logging nor bestPriceLookup runs.
        if (validPartialResults.isEmpty()) {
            return;
        }
        // Simple sort by amount. This is not an optimization variant at this point.
        sortPartialResults(validPartialResults);

        // condition of the first result, used for logging
        PromotionConditionSO promotionCondition = validPartialResults.get(0).getConditionWrapper().getPromotionCondition();
        // Only the first result's condition is used for the log header, so after sorting it is the
        // condition of the result the comparator ranks first.
        loggerPromotionCondition(validPartialResults, promotionCondition);

        // The subclass does the actual combination search, and it receives the results already
        // sorted.
        bestPriceLookup(context, summaryResult);
    }


    public List<BestPriceCalculator> getBestPriceCalculators() {
        return bestPriceCalculators;
    }

    public void setCalculatedAmountComparator(final AbstractCalculatedAmountComparator calculatedAmountComparator) {
        this.calculatedAmountComparator = calculatedAmountComparator;
    }

    protected abstract void bestPriceLookup(final Context context, final SummaryResult summaryResult);

    protected void appendPartialResult(final Context context, final PartialResult<?> partialResult, final SummaryResult summaryResult) {
        // Anything that is not a TransactionSummaryResult is cast to PositionSummaryResult, so
        // passing any other summary type fails with a ClassCastException.
        if (summaryResult instanceof TransactionSummaryResult) {
            transactionSummaryResultHandler.appendPartialResult(context, partialResult, (TransactionSummaryResult) summaryResult);
        } else {
            positionSummaryResultHandler.appendPartialResult(context, partialResult, (PositionSummaryResult) summaryResult);
        }
    }

    protected void determineBestPrice(final Context context, final List<PartialResult<?>> newAppliedPartialResults) {
        // If no calculator supports the list, findBestPriceCalculator throws
        // UnsupportedOperationException rather than skipping the combination.
        BestPriceCalculator bestPriceCalculator = findBestPriceCalculator(newAppliedPartialResults);

        // The list is copied before it is stored, so later changes the caller makes to
        // newAppliedPartialResults while it keeps searching do not alter the saved best variant.
        if (bestPriceCalculator.isBestPrice(context, newAppliedPartialResults)) {
            // found a better combination set context variable to holding it until all calculations are done
            context.setBestPartialResultVariant(new ArrayList<>(newAppliedPartialResults));
        }
    }

    protected void sortPartialResults(final List<PartialResult<?>> partialResults) {
        // A null list, or a list of zero or one element, is left as it is; a larger list is sorted
        // in place.
        if (partialResults != null && partialResults.size() > 1) {
            partialResults.sort(calculatedAmountComparator);
        }
    }

    /**
     * Builds the union of the discounted normalized item keys of all given results; the HashSet
     * drops duplicates, so a line item discounted by two results appears once.
     */
    protected Set<SaleReturnLineItem.Key> collectRebatedNormalizedItemKeysByPartialResults(final List<PartialResult<?>> partialResults) {
        Set<SaleReturnLineItem.Key> rebatedNormalizedItemKeys = new HashSet<>();
        for (PartialResult<?> partialResult : partialResults) {
            rebatedNormalizedItemKeys.addAll(PartialResultUtils.getDiscountedNormalizedItemKeys(partialResult));
        }

        return rebatedNormalizedItemKeys;
    }

    /**
     * Marks the given keys in every valid result, so a line item used by an applied result can no
     * longer be rebated by any other candidate.
     */
    protected void updateRebatablePositions(Set<SaleReturnLineItem.Key> rebatedNormalizedItemKeys, List<PartialResult<?>> validPartialResults) {
        for (PartialResult<?> partialResult : validPartialResults) {
            updateRebatablePositionsForPartialResult(rebatedNormalizedItemKeys, partialResult);
        }
    }

    /**
     * Example: with keys {A, B} and a bucket that holds only B, B is set non-rebatable and already
     * used, and A is skipped because its lookup returns null.
     */
    private void updateRebatablePositionsForPartialResult(Set<SaleReturnLineItem.Key> rebatedNormalizedItemKeys, PartialResult<?> partialResult) {
        for (SaleReturnLineItem.Key normalizedItemKey : rebatedNormalizedItemKeys) {
            LineItemSummaryResult lineItemSummaryResult = partialResult.getLineItemSummaryResultBucket().getItemByLineItemKey(normalizedItemKey);
            if (lineItemSummaryResult != null) {
                lineItemSummaryResult.setRebatablePosition(false);
                lineItemSummaryResult.setLineItemAlreadyUsedForCalculation(true);
            }
        }
    }

    /**
     * Search a BestPriceCalculator by a given list of partial results.
     */
    protected BestPriceCalculator findBestPriceCalculator(final List<PartialResult<?>> newAppliedPartialResults) {
        // The first calculator whose supports accepts the list is returned, and later calculators
        // are not consulted.
        for (BestPriceCalculator bestPriceCalculator : bestPriceCalculators) {
            if (bestPriceCalculator.supports(newAppliedPartialResults)) {
                return bestPriceCalculator;
            }
        }
        throw new UnsupportedOperationException("No valid BestPriceCalculator found");
    }

    /**
     * At debug level, logs the number of conflicting results with the condition's sequence and
     * resolution; at trace level, it also lists each result's internal rule id. Nothing is logged
     * when the condition is null.
     */
    private void loggerPromotionCondition(List<PartialResult<?>> validPartialResults, PromotionConditionSO promotionCondition) {
        if (promotionCondition != null) {
            LOGGER.debug("[solveConditionConflicts] Have to solve conflict between {} condition(s) for sequence {} and resolution {}", validPartialResults.size(),
                    promotionCondition.getSequence(), promotionCondition.getResolution());
            if (LOGGER.isTraceEnabled()) {
                StringBuilder sb = new StringBuilder("[solveConditionConflicts] Conflicting conditions:");
                for (PartialResult<?> validPartialResult : validPartialResults) {
                    PromotionConditionRuleSO conditionRule = validPartialResult.getConditionRule();
                    sb.append(" - ");
                    sb.append(PromotionConditionRuleUtils.getInternalRuleID(conditionRule));
                }
                LOGGER.trace("{}", sb);
            }
        }
    }

    /**
     * Only limiters whose supports accepts the context are initialized, and
     * checkCalculationLimiters uses the same test, so a limiter is checked only in contexts where
     * it could also be initialized.
     */
    protected void initializeCalculationLimiters(final Context context) {
        for (CalculationLimiter calculationLimiter : calculationLimiters) {
            if (calculationLimiter.supports(context)) {
                calculationLimiter.initializeCalculationLimit(context);
            }
        }
    }

    /**
     * The first limiter whose check throws ends this call, and the CalculationLimitException
     * propagates to the caller, so later limiters are not checked that time.
     */
    protected void checkCalculationLimiters(final Context context) throws CalculationLimitException {
        for (CalculationLimiter calculationLimiter : calculationLimiters) {
            if (calculationLimiter.supports(context)) {
                calculationLimiter.checkCalculationLimit(context);
            }
        }
    }

}
