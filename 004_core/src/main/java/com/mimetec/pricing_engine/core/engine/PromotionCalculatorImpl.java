package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.calculation.ConflictHandler;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.engine.PromotionCalculator;
import com.mimetec.pricing_engine.common.exceptions.PCERuntimeException;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PerformanceLevel;
import com.mimetec.pricing_engine.common.utils.PerformanceUtils;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import net.jperf.LoggingStopWatch;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromotionCalculatorImpl implements PromotionCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PromotionCalculatorImpl.class);

    /**
     * The Performance logger.
     */
    private static final Logger PERF_LOGGER = PerformanceUtils.getPerfLog("engine", PromotionCalculatorImpl.class);

    /**
     * Partial result calculator.
     */
    private final PartialResultCalculator partialResultCalculator;

    /**
     * The handlers used to check and solve conflicts (conditions).
     */
    private final List<ConflictHandler> conflictHandlers;

    /**
     * The handlers used to check exclusive conditions.
     */
    private final List<ExclusiveCheckHandler> exclusiveCheckHandlers;

    /**
     * SummaryResult handler.
     */
    private final SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler;

    /**
     * SummaryResult handler.
     */
    private final SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler;

    /**
     * The object factory instance used for creating instances of calculation result holders (e.g.
     * {@link com.mimetec.pricing_engine.api.result.TransactionSummaryResult},
     * {@link com.mimetec.pricing_engine.api.result.PositionSummaryResult}.
     */
    private final PricingEngineObjectFactory objectFactory;

    /**
     * Instantiates a new pricing engine promotion calculator.
     *
     * @param objectFactory                   {@link PricingEngineObjectFactory} used to create instances of calculation result
     *                                        holders (e.g. {@link TransactionSummaryResult}, {@link PositionSummaryResult}).
     * @param partialResultCalculator         {@link PartialResultCalculator} used to calculate the partial result.
     * @param conflictHandlers                List of {@link ConflictHandler} implementations
     * @param exclusiveCheckHandler           list of (exclusive) {@link ExclusiveCheckHandler} implementations.
     * @param transactionSummaryResultHandler {@link SummaryResultHandler} used to create {@link TransactionSummaryResult}
     *                                        from calculated partial result.
     * @param positionSummaryResultHandler    {@link SummaryResultHandler} used to create {@link PositionSummaryResult}
     *                                        from calculated partial result.
     */
    public PromotionCalculatorImpl(PricingEngineObjectFactory objectFactory,
                                   PartialResultCalculator partialResultCalculator,
                                   List<ConflictHandler> conflictHandlers,
                                   List<ExclusiveCheckHandler> exclusiveCheckHandler,
                                   SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler,
                                   SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler) {
        this.objectFactory = objectFactory;
        this.partialResultCalculator = partialResultCalculator;
        this.conflictHandlers = conflictHandlers;
        this.exclusiveCheckHandlers = exclusiveCheckHandler;
        this.positionSummaryResultHandler = positionSummaryResultHandler;
        this.transactionSummaryResultHandler = transactionSummaryResultHandler;
    }


    @Override
    public void checkExclusiveTransactionCondition(final Context context) throws CalculationLimitException {
        context.setSubtotalFlag(true);

        if (context.isRecalculateTransaction() && hasActiveExclusiveLineItemCondition(context)) {
            calculateTransactionConditions(context);

            final TransactionSummaryResult summaryResult = context.getTransactionSummaryResult();
            final boolean isExclusiveTransactionConditionUsed = isExclusiveTransactionConditionUsed(context,
                    summaryResult);
            context.setExclusiveTransactionConditionUsed(isExclusiveTransactionConditionUsed);

            // clean up
            SummaryResultUtils.clearRetailPriceModifiers(summaryResult.getLineItemSummaryResultBucket());
        }

        context.setSubtotalFlag(false);
    }

    /**
     * Is exclusive transaction condition used.
     *
     * @param context        {@link Context}
     * @param summaryResult transaction result
     * @return TRUE if exclusive transaction condition used
     */
    protected boolean isExclusiveTransactionConditionUsed(final Context context,
                                                          final TransactionSummaryResult summaryResult) {
        final PromotionConditionContext promotionConditionContext = context.getPromotionConditionContext();
        final Map<Long, PromotionConditionWrapper> promotionConditionMapByEligibilityID = promotionConditionContext
                .getPromotionConditionMapByEligibilityID();

        for (final PriceModificationLineItem priceModification : summaryResult.getPriceModificationLineItems()) {
            final Long eligibilityID = priceModification.getPriceDerivationRuleEligibilityID();

            if (isExclusiveCondition(promotionConditionMapByEligibilityID, eligibilityID)) {
                return true;
            }
        }
        for (final LoyaltyRewardLineItem loyaltyReward : summaryResult.getLoyaltyRewardLineItems()) {
            final Long eligibilityID = loyaltyReward.getPriceDerivationRuleEligibilityID();

            if (isExclusiveCondition(promotionConditionMapByEligibilityID, eligibilityID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if is exclusive condition.
     *
     * @param promotionConditionMapByEligibilityID the promotion condition map by eligibility id
     * @param eligibilityID                        the eligibilityID
     * @return true, if is exclusive condition
     */
    protected boolean isExclusiveCondition(
            final Map<Long, PromotionConditionWrapper> promotionConditionMapByEligibilityID,
            final Long eligibilityID) {
        PromotionConditionSO condition = null;
        PromotionConditionWrapper conditionWrapper = promotionConditionMapByEligibilityID.get(eligibilityID);

        if (conditionWrapper != null) {
            condition = conditionWrapper.getPromotionCondition();
        }

        return condition != null && BooleanUtils.isTrue(condition.getExclusiveFlag());
    }

    /**
     * Checks for active exclusive line item condition.
     *
     * @param context {@link Context}
     * @return true, if successful
     */
    protected boolean hasActiveExclusiveLineItemCondition(final Context context) {
        final List<PromotionConditionWrapper> transactionPromotionConditions = getTransactionConditions(context);

        for (PromotionConditionWrapper condition : transactionPromotionConditions) {
            if (isExclusiveLineItemCondition(condition.getPromotionCondition())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is exclusive line item condition.
     *
     * @param condition {@link PromotionConditionSO}
     * @return true, if is exclusive line item condition
     */
    public boolean isExclusiveLineItemCondition(final PromotionConditionSO condition) {
        for (ExclusiveCheckHandler exclusiveConditionValidator : this.exclusiveCheckHandlers) {
            if (exclusiveConditionValidator.supports(condition)) {
                return exclusiveConditionValidator.isExclusiveLineItemCondition(condition);
            }
        }
        return false;
    }

    /**
     * Gets the transaction promotion conditions.
     *
     * @param context {@link Context}
     * @return the transaction promotion conditions
     */
    public List<PromotionConditionWrapper> getTransactionConditions(final Context context) {
        final boolean isSubtotalFlag = context.isSubtotalFlag();

        if (isSubtotalFlag) {
            return context.getPromotionConditionContext().getTransactionPromotionConditionsAtSubTotal();
        }

        return context.getPromotionConditionContext().getTransactionPromotionConditions();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void calculateLineItemsConditions(Context context) throws CalculationLimitException {
	    LOGGER.debug("[calculateLineItemsConditions] start ++++++++++++++++++++++++++++++++++++++++++++++");
	    LOGGER.debug("[calculateLineItemsConditions] PromotionCalculator (calculation of line items)");
	    LoggingStopWatch watch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.DEBUG);

        PositionSummaryResult positionSummaryResult = objectFactory.createPositionSummaryResult();
        positionSummaryResult.init(context);
        context.setPositionSummaryResult(positionSummaryResult);

        processPromotionSequences(context, positionSummaryResult);

	    PerformanceUtils.stop(watch, "pricing.calculation.calculateLineItemsConditions", null);

	    SecureLogger.debug(LOGGER, "[calculateLineItemsConditions] final summary result: {}",
	            new Object[]{positionSummaryResult});
	    positionSummaryResult.logTrace(LOGGER);

        LOGGER.debug("[calculateLineItemsConditions] end +++++++++++++++++++++++++++++++++++++++++++");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void calculateTransactionConditions(final Context context) throws CalculationLimitException {
	    LOGGER.debug("[calculateTransactionConditions] start ++++++++++++++++++++++++++++++++++++++++++++++++");
	    LOGGER.debug("[calculateTransactionConditions] PromotionCalculator (calculation of transaction)");
	    LoggingStopWatch watch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.DEBUG);

        TransactionSummaryResult transactionSummaryResult = objectFactory.createTransactionSummaryResult();
        transactionSummaryResult.init(context);
        context.setTransactionSummaryResult(transactionSummaryResult);

        processPromotionSequences(context, transactionSummaryResult);

	    PerformanceUtils.stop(watch, "pricing.calculation.calculateTransactionConditions", null);

	    SecureLogger.debug(LOGGER, "[calculateTransactionConditions] final summary result: {}",
	            new Object[]{transactionSummaryResult});
	    transactionSummaryResult.logTrace(LOGGER);

        LOGGER.debug("[calculateTransactionConditions] end +++++++++++++++++++++++++++++++++++++++++++");
    }

    /**
     * Processes the condition sequences of the context in ascending sequence order.
     *
     * @param context       {@link Context}
     * @param summaryResult the summary result to fill
     * @throws CalculationLimitException the calculation limit exception
     */
    protected void processPromotionSequences(Context context, final SummaryResult summaryResult)
            throws CalculationLimitException {

        context.setSubtotalFlag(true);

        boolean isLineItemCalculation = summaryResult instanceof PositionSummaryResult;

        Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> sequenceTree = getSequenceTreeFromContext(
                context, isLineItemCalculation);

        if (sequenceTree == null || sequenceTree.isEmpty()) {
            return;
        }

        // sort keys
        Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> orderedSequences = new TreeMap<Long, Map<Long, Map<String, PromotionConditionWrapper>>>(
                sequenceTree);

        // iterate through sequences
        for (Entry<Long, Map<Long, Map<String, PromotionConditionWrapper>>> sequenceEntry : orderedSequences
                .entrySet()) {

            Long sequence = sequenceEntry.getKey();
            processResolutionTree(context, summaryResult, sequenceEntry.getValue());
            summaryResult.resetAfterSequence(sequence);
        }
    }

    /**
     * Calculates the conditions of each resolution of one sequence.
     *
     * @param context        {@link Context}
     * @param summaryResult  the summary result to fill
     * @param resolutionTree the conditions of the sequence
     * @throws CalculationLimitException the calculation limit exception
     */
    protected void processResolutionTree(final Context context,
                                         final SummaryResult summaryResult,
                                         Map<Long, Map<String, PromotionConditionWrapper>> resolutionTree)
            throws CalculationLimitException {
        if (resolutionTree != null) {
            for (Entry<Long, Map<String, PromotionConditionWrapper>> resolutionEntry : resolutionTree.entrySet()) {

                Map<String, PromotionConditionWrapper> conditionMap = resolutionEntry.getValue();

                calculateConditions(context, conditionMap, summaryResult);
            }
        }
    }

    /**
     * Calculates the partial results of the given conditions and applies them to the summary result.
     *
     * @param context       {@link Context}
     * @param conditionMap  the conditions by tie breaker
     * @param summaryResult the summary result to fill
     * @throws CalculationLimitException the calculation limit exception
     */
    private void calculateConditions(final Context context, Map<String, PromotionConditionWrapper> conditionMap,
                                     final SummaryResult summaryResult) throws CalculationLimitException {
        context.setValidPartialResults(new ArrayList<PartialResult<?>>());

        // sort tie breakers
        Map<String, PromotionConditionWrapper> orderedConditions = new TreeMap<String, PromotionConditionWrapper>(
                conditionMap);

        for (Entry<String, PromotionConditionWrapper> conditionMapEntry : orderedConditions.entrySet()) {
            PromotionConditionWrapper promotionConditionWrapper = conditionMapEntry.getValue();

            PromotionConditionSO promotionCondition = promotionConditionWrapper.getPromotionCondition();

            // CHECK EXCLUSIVE CONDITION
            if (!canApplyConditionExclusiveCheck(context, summaryResult, promotionCondition)) {
                continue;
            }

            PartialResult<?> partialResult = partialResultCalculator.createPartialResult(context, promotionConditionWrapper,
                    summaryResult, exclusiveCheckHandlers);

            // calculate partial result
            partialResultCalculator.calculatePartialResult(context, partialResult);
        }

        applyCalculationResult(context, summaryResult);
    }

    /**
     * Can apply condition exclusive check.
     *
     * @param context       {@link Context}
     * @param summaryResult the summaryResult
     * @param condition     {@link PromotionConditionSO}
     * @return true, if can apply condition exclusive check
     */
    protected boolean canApplyConditionExclusiveCheck(final Context context,
                                                      final SummaryResult summaryResult,
                                                      final PromotionConditionSO condition) {
        for (ExclusiveCheckHandler exclusiveConditionValidator : this.exclusiveCheckHandlers) {
            if (exclusiveConditionValidator.supports(condition)) {
                return exclusiveConditionValidator.canApplyConditionExclusiveCheck(context, summaryResult,
                        condition);
            }
        }
        return true;
    }

    /**
     * Apply calculation result.
     *
     * @param context                   {@link Context}
     * @param summaryResult the summary result
     */
    private void applyCalculationResult(final Context context, final SummaryResult summaryResult) {
        List<PartialResult<?>> validPartialResults = context.getValidPartialResults();
        if (CollectionUtils.isEmpty(validPartialResults)) {
            return; // no conditions were met
        } else if (validPartialResults.size() == 1) {
            PartialResult<?> partialResult = validPartialResults.get(0);

            // APPEND PARTIAL RESULT
            appendPartialResult(context, partialResult, summaryResult);
        } else {
            handleMultipleValidResults(context, summaryResult);
        }
    }

    /**
     * This will check if any of the (valid) partial results share coupons or target the same transaction
     * line items in the same iteration.
     *
     * @param context context
     * @return boolean value
     */
    private boolean hasConditionConflicts(final Context context) {
        final Set<SaleReturnLineItem.Key> discountedLineItemKeys = new HashSet<SaleReturnLineItem.Key>();
        final Set<String> coupons = new HashSet<String>();

        for (final PartialResult<?> partialResult : context.getValidPartialResults()) {
            final List<String> partialResultsCoupons = partialResult.getCouponList();
            final List<SaleReturnLineItem.Key> discountedLineItemKeysByPartialResult = PartialResultUtils
                    .getDiscountedNormalizedItemKeys(partialResult);

            // no conflict so far
            if (!CollectionUtils.containsAny(coupons, partialResultsCoupons)
                    && !CollectionUtils.containsAny(discountedLineItemKeys, discountedLineItemKeysByPartialResult)) {
                discountedLineItemKeys.addAll(discountedLineItemKeysByPartialResult);
                coupons.addAll(partialResultsCoupons);
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Appends partial result.
     *
     * @param context        {@link Context}
     * @param partialResult the partial result
     * @param summaryResult the summary result
     */
    private void appendPartialResult(final Context context,
                                     final PartialResult<?> partialResult,
                                     final SummaryResult summaryResult) {
        if (summaryResult instanceof TransactionSummaryResult) {
            this.transactionSummaryResultHandler.appendPartialResult(context, partialResult,
                    (TransactionSummaryResult) summaryResult);
        } else {
            this.positionSummaryResultHandler.appendPartialResult(context, partialResult,
                    (PositionSummaryResult) summaryResult);
        }
    }

    /**
     * Handle multiple valid results.
     *
     * @param context                   {@link Context}
     * @param summaryResult the summary result
     */
    protected void handleMultipleValidResults(final Context context, final SummaryResult summaryResult) {
        final boolean hasConditionConflicts = hasConditionConflicts(context);

        if (hasConditionConflicts) {
            boolean conflictHandlerExecuted = false;

            for (final ConflictHandler conflictHandler : conflictHandlers) {
                // uses the first conflict handler supporting the context
                if (!conflictHandler.supports(context)) {
                    continue;
                }

                conflictHandlerExecuted = true;

                // solve independent conditions (appends partial results)
                conflictHandler.solveIndependentConditions(context, summaryResult);

                // summary result is complete for this condition sequence
                if (CollectionUtils.isEmpty(context.getValidPartialResults())) {
                    return;
                }

                // solve conflicts
                conflictHandler.solveConditionConflicts(context, summaryResult);

                // break here, since the current handler has been executed
                break;
            }

            if (!conflictHandlerExecuted) {
                throw new PCERuntimeException("No conflict handler found to match to the specified configuration!");
            }
        } else {
            // take all partial results
            for (PartialResult<?> validPartialResult : context.getValidPartialResults()) {
                appendPartialResult(context, validPartialResult, summaryResult);
            }

            // clear all old partial results
            context.getValidPartialResults().clear();

            // clear best partial result variant
            context.setBestPartialResultVariant(null);
        }
    }

    private Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getSequenceTreeFromContext(
            final Context context, boolean isLineItemsCalculation) {
        if (isLineItemsCalculation) {
            return ContextUtils.getLineItemConditions(context);
        }

        return ContextUtils.getTransactionConditions(context);
    }

    public List<ExclusiveCheckHandler> getExclusiveCheckHandlers() {
        return exclusiveCheckHandlers;
    }
}
