/*
 * Resolves conflicts between the promotion condition partial results held in the Context and
 * appends the chosen ones to a transaction or position summary result. solveConditionConflicts
 * runs a time-limited, depth-first search over orderings of the valid partial results. At each
 * step it copies a candidate, recalculates the copy against a cloned summary and asks the first
 * supporting BestPriceCalculator whether the combination so far is best. The winning list is
 * stored in the context and appended at the end. solveIndependentConditions builds a matrix of
 * line item keys against condition indices, appends conditions that alone touch their items, and
 * re-prepares the rest for another round.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.calculation.BestPriceCalculator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.calculator_service.CalculatorService;
import com.mimetec.pricing_engine.common.engine.ConflictHandler;
import com.mimetec.pricing_engine.common.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.PositionSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.TransactionSummaryResultImpl;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collaborators are supplied through setters; apart from objectFactory every field stays null
 * until set, so all of them must be wired before either solve method runs.
 */
public class DefaultConflictHandler implements ConflictHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultConflictHandler.class);

    /**
     * Used only when solveIndependentConditions re-prepares the leftover results for a position
     * summary.
     */
    private CalculatorService<PositionSummaryResult> calculatePositionPartialService;
    /**
     * Used only when solveIndependentConditions re-prepares the leftover results for a transaction
     * summary.
     */
    private CalculatorService<TransactionSummaryResult> calculateTransactionPartialService;
    /**
     * Order matters: findBestPriceCalculator takes the first entry whose supports() accepts the
     * combination.
     */
    private List<BestPriceCalculator> bestPriceCalculators;
    /**
     * Recalculates every candidate copy during the search, against the summary built up along the
     * current branch.
     */
    private PartialResultCalculator partialResultCalculator;
    /**
     * This handler or the position handler below is chosen in appendPartialResult by the runtime
     * type of the summary result.
     */
    private SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler;
    private SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler;
    /**
     * Defaults to the provider's factory and can be replaced via setObjectFactory; it creates the
     * fresh partial result bases used in the next-round preparation.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    @Override
    public void solveConditionConflicts(Context context, SummaryResult summaryResult) {
        List<PartialResult<?>> validPartialResults = context.getValidPartialResults();
        if (validPartialResults.isEmpty()) {
            return;
        }
        // Only the first result's condition is read here, and only to produce the debug log; the
        // search below does not use it.
        PromotionConditionSO promotionCondition = validPartialResults.get(0).getConditionWrapper().getPromotionCondition();
        if (promotionCondition != null) {
            LOGGER.debug("Have to solve conflict between {} condition(s) for sequence {} and resolution {}",
                    validPartialResults.size(),
                    promotionCondition.getSequence(),
                    promotionCondition.getResolution());
            // The rule ID list is built only when trace is enabled, so its cost is paid only then.
            if (LOGGER.isTraceEnabled()) {
                StringBuilder sb = new StringBuilder("Conflicting conditions:");
                for (final PartialResult<?> validPartialResult : validPartialResults) {
                    PromotionConditionRuleSO conditionRule = validPartialResult.getConditionRule();
                    sb.append(" - ").append(PromotionConditionRuleUtils.getInternalRuleID(conditionRule));
                }
                LOGGER.trace("{}", sb);
            }
        }

        bestPriceLookup(context, summaryResult);
    }

    private void bestPriceLookup(Context context, SummaryResult summaryResult) {
        // Clears any best combination left from an earlier call, so only combinations found in
        // this search can be applied.
        context.setBestPartialResultVariant(null);
        context.setBestVariantValue(null);

        // applyCondition compares the current time against this start time on every recursive call
        // to enforce the configured limit.
        context.setBestPriceLookupStartTime(System.currentTimeMillis());
        try {
            // The search starts with no applied results and no used indices; the empty lists are
            // the root of the recursion tree.
            applyCondition(context, summaryResult, new ArrayList<PartialResult<?>>(), new ArrayList<Integer>());
        } catch (CalculationLimitException ex) {
            LOGGER.error("Limit of brute force best price algorithm reached. Took best combination");
            LOGGER.debug("Calculation Exception stack:", ex);
        }
        // Stays null when no combination was ever valid or no calculator judged any combination
        // best; the summary is then left unchanged.
        if (context.getBestPartialResultVariant() != null) {
            // Modifiers of each sequence involved are cleared before appending, so the winning
            // variant is written into a summary without the earlier modifiers of those sequences.
            clearBestPriceVariantRetailPriceModifiers(context);
            for (final PartialResult<?> partialResult : context.getBestPartialResultVariant()) {
                appendPartialResult(context, partialResult, summaryResult);
            }
        }
        // The list and the best variant are cleared whether or not a variant was found, so later
        // stages start without these conflicting results.
        context.getValidPartialResults().clear();
        context.setBestPartialResultVariant(null);
    }

    /**
     * Any summary that is not a TransactionSummaryResult is cast to PositionSummaryResult.
     */
    private void appendPartialResult(Context context, PartialResult<?> partialResult, SummaryResult summaryResult) {
        if (summaryResult instanceof TransactionSummaryResult) {
            transactionSummaryResultHandler.appendPartialResult(context, partialResult, (TransactionSummaryResult) summaryResult);
        } else {
            positionSummaryResultHandler.appendPartialResult(context, partialResult, (PositionSummaryResult) summaryResult);
        }
    }

    /**
     * Clears the retail price modifiers of each partial result's sequence
     * in the best variant before that variant is added.
     */
    protected void clearBestPriceVariantRetailPriceModifiers(Context context) {
        for (final PartialResult<?> partialResult : context.getBestPartialResultVariant()) {
            SummaryResultUtils.clearRetailPriceModifiersInSequence(
                    partialResult.getLineItemSummaryResultBucket().asList(),
                    partialResult.getConditionWrapper().getSequence());
        }
    }

    /**
     * Collects the line items already rebated by results earlier on the current search path;
     * called once per applyCondition call, from that path's applied list.
     */
    private void updateRebatedNormalizedItems(List<PartialResult<?>> appliedPartialResults, Set<SaleReturnLineItem> rebatedNormalizedItems) {
        for (PartialResult<?> appliedPartialResult : appliedPartialResults) {
            for (LineItemSummaryResult lineItemSummaryResult : appliedPartialResult.getLineItemSummaryResultBucket()) {
                if (LineItemSummaryResultUtils.containsLineItemSummaryResultRebatedLineItem(lineItemSummaryResult)) {
                    rebatedNormalizedItems.add(lineItemSummaryResult.getLineItem());
                }
            }
        }
    }

    /**
     * Marks those items non-rebatable on the candidate copy. For example, if result 0 on the path
     * rebated item X, a later candidate touching X may not rebate it again.
     */
    private void updateLineItemSummaryResultsWithPreviousRebates(PartialResult<?> partialResult, Set<SaleReturnLineItem> rebatedNormalizedItems) {
        for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
            if (rebatedNormalizedItems.contains(lineItemSummaryResult.getLineItem())) {
                lineItemSummaryResult.setRebatablePosition(false);
            }
        }
    }

    /**
     * The copy constructors give each search branch its own summary to append into, so sibling
     * branches don't see each other's results. Other implementations yield null.
     */
    private SummaryResult cloneSummaryResult(SummaryResult summaryResult) {
        if (summaryResult instanceof PositionSummaryResultImpl) {
            return new PositionSummaryResultImpl((PositionSummaryResultImpl) summaryResult);
        } else if (summaryResult instanceof TransactionSummaryResultImpl) {
            return new TransactionSummaryResultImpl((TransactionSummaryResultImpl) summaryResult);
        }
        return null;
    }

    /**
     * Tries every unused index at each depth. With three results the root tries 0, 1 and 2; [0]
     * then tries 1 and 2; [0,1] then tries 2, and so on. That gives up to 3! = 6 full orderings
     * plus all their prefixes, so the cost grows factorially, which is why the time check comes
     * first.
     */
    protected void applyCondition(Context context, SummaryResult summaryResult, List<PartialResult<?>> appliedPartialResults, List<Integer> usedConditions) throws CalculationLimitException {

        long calculationTimeLimit = context.getConfiguration().getCalculationTimeLimit();
        // With a limit of 500 ms and a start at T, a call made at T+501 throws, ending the search.
        if (System.currentTimeMillis() - context.getBestPriceLookupStartTime() > calculationTimeLimit) {
            throw new CalculationLimitException(3);
        }

        // Rebuilt on each call from this path's applied results, since each branch has its own
        // path.
        Set<SaleReturnLineItem> rebatedNormalizedItems = new HashSet<SaleReturnLineItem>();
        updateRebatedNormalizedItems(appliedPartialResults, rebatedNormalizedItems);

        for (int i = 0; i < context.getValidPartialResults().size(); i++) {
            if (usedConditions.contains(i)) {
                continue;
            }

            @SuppressWarnings("unchecked") PartialResult<?> partialResult = context.getValidPartialResults().get(i);
            // Coupons are consumed and then revoked on the shared original each time it is tried,
            // before the copy is taken.
            partialResult.consumeCoupons();
            partialResult.revokeCoupons();

            // The search works on a copy so the original in the context list stays reusable by
            // other branches.
            @SuppressWarnings("unchecked") PartialResult<?> partialResultToCheck = partialResult.createCopy(context, true);
            // The copy is marked with the earlier rebates before it is recalculated.
            updateLineItemSummaryResultsWithPreviousRebates(partialResultToCheck, rebatedNormalizedItems);

            // Recalculated against this path's summary, which already holds the results appended
            // earlier on the path.
            partialResultCalculator.recalculatePartialResult(context, summaryResult, partialResultToCheck);

            logPartialResultCombinationValid(usedConditions, i, partialResultToCheck);

            // An invalid candidate prunes the branch; nothing deeper is explored from it.
            if (partialResultToCheck.isResultValid()) {
                // A shallow clone of the path list, so adding the candidate doesn't leak into
                // sibling iterations that still use appliedPartialResults.
                @SuppressWarnings("unchecked") List<PartialResult<?>> newAppliedPartialResults =
                        (List<PartialResult<?>>) ((ArrayList<PartialResult<?>>) appliedPartialResults).clone();
                SummaryResult summaryResultCopy = cloneSummaryResult(summaryResult);
                appendPartialResult(context, partialResultToCheck, summaryResultCopy);

                newAppliedPartialResults.add(partialResultToCheck);

                // Every valid prefix is offered as a candidate best price, not only complete
                // orderings.
                determineBestPrice(context, newAppliedPartialResults);

                // A fresh index list per branch keeps the caller's usedConditions unchanged for
                // the next loop iteration.
                List<Integer> newUsedConditions = new ArrayList<Integer>();
                newUsedConditions.addAll(usedConditions);
                newUsedConditions.add(i);
                applyCondition(context, summaryResultCopy, newAppliedPartialResults, newUsedConditions);

                // Runs after the whole subtree below this candidate has been explored.
                partialResultToCheck.revokeCoupons();
            }
        }
    }

    /**
     * A clone is stored, so the recorded best variant is independent of the list the search keeps
     * passing on.
     */
    protected void determineBestPrice(Context context, List<PartialResult<?>> newAppliedPartialResults) {
        BestPriceCalculator bestPriceCalculator = findBestPriceCalculator(newAppliedPartialResults);
        if (bestPriceCalculator.isBestPrice(context, newAppliedPartialResults)) {
            context.setBestPartialResultVariant((List<PartialResult<?>>) ((ArrayList<PartialResult<?>>) newAppliedPartialResults).clone());
        }
    }

    /**
     * An UnsupportedOperationException from here is not caught in bestPriceLookup; only
     * CalculationLimitException is, so it leaves solveConditionConflicts.
     */
    protected BestPriceCalculator findBestPriceCalculator(List<PartialResult<?>> newAppliedPartialResults) {

        for (BestPriceCalculator bestPriceCalculator : bestPriceCalculators) {
            if (bestPriceCalculator.supports(newAppliedPartialResults)) {
                return bestPriceCalculator;
            }
        }

        throw new UnsupportedOperationException("No valid BestPriceCalculator found");
    }

    /**
     * For usedConditions [0,2] and i = 1 this logs "Combination : [0,2] + 1 (valid: true)" when
     * the copy is valid.
     */
    protected void logPartialResultCombinationValid(List<Integer> usedConditions, int i, PartialResult<?> partialResultToCheck) {
        if (LOGGER.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int j = 0; j < usedConditions.size(); j++) {
                sb.append(usedConditions.get(j));
                if (j + 1 < usedConditions.size()) {
                    sb.append(",");
                }
            }
            sb.append("]");
            LOGGER.trace("Combination : {} + {} (valid: {})", sb, i, partialResultToCheck.isResultValid());
        }
    }

    @Override
    public void solveIndependentConditions(Context context, SummaryResult summaryResult) {
        // Maps each line item key to an array indexed by condition position: null means unrelated,
        // 1 means related and 2 means related through a coupon rebate.
        final Map<SaleReturnLineItem.Key, Integer[]> relationMatrixPositionCondition = prepareRelationMatrixPositionCondition(context);
        final Set<Integer> testedConditions = new HashSet<Integer>();
        final Set<Integer> usedConditions = new HashSet<Integer>();

        final List<PartialResult<?>> validPartialResults = context.getValidPartialResults();

        // Each row names at most one candidate. Row [1,null,null] yields condition 0. Row
        // [1,2,null] has two entries and yields none. A row whose only entry is a condition
        // already tested also yields none, so each condition is evaluated once.
        for (final Integer[] relationMatrixPositionConditionElement : relationMatrixPositionCondition.values()) {
            int condiID = -1;
            boolean isCouponRelated = false;
            for (int j = 0; j < relationMatrixPositionConditionElement.length; j++) {
                if ((relationMatrixPositionConditionElement[j]) != null && (relationMatrixPositionConditionElement[j] != 0)) {
                    if ((condiID != -1) || testedConditions.contains(j)) {
                        condiID = -1;
                        isCouponRelated = false;
                        break;
                    } else {
                        condiID = j;
                        isCouponRelated = relationMatrixPositionConditionElement[j] == 2;
                    }
                }
            }

            // A coupon-related candidate is dropped if any other valid result lists one of its
            // coupon numbers, because taking it alone would take that coupon from the other
            // result.
            if ((condiID != -1) && isCouponRelated) {
                List<String> coupons = validPartialResults.get(condiID).getCouponList();

                for (int resultID = 0; resultID < validPartialResults.size(); resultID++) {
                    if (resultID == condiID) {
                        continue;
                    }

                    List<String> testCoupons = validPartialResults.get(resultID).getCouponList();

                    for (String couponNumber : coupons) {
                        if (testCoupons.contains(couponNumber)) {
                            condiID = -1;
                            break;
                        }
                    }
                    if (condiID == -1) {
                        break;
                    }
                }
            }

            // The second check scans every row where the candidate has a positive entry. With rows
            // A [1,null] and B [1,1], row A proposes condition 0, but row B also holds condition
            // 1, so 0 is rejected. It is still recorded as tested.
            if ((condiID != -1) && !testedConditions.contains(condiID)) {
                testedConditions.add(condiID);

                for (final Integer[] relationMatrixPositionConditionElement2 : relationMatrixPositionCondition.values()) {
                    if ((relationMatrixPositionConditionElement2[condiID] != null) && (relationMatrixPositionConditionElement2[condiID] > 0)) {
                        for (int condiIndex = 0; condiIndex < relationMatrixPositionConditionElement2.length; condiIndex++) {
                            if ((condiID != condiIndex) && (relationMatrixPositionConditionElement2[condiIndex] != null) &&
                                    (relationMatrixPositionConditionElement2[condiIndex] != 0)) {
                                //it seems that a conflict between independent condition exists
                                condiID = -1;
                                break;
                            }
                        }
                    }
                    if (condiID == -1) {
                        break;
                    }
                }

            }

            // A condition that passes both checks goes straight into the summary without the
            // best-price search.
            if (condiID != -1) {
                PartialResult<?> partialResult = validPartialResults.get(condiID);
                appendPartialResult(context, partialResult, summaryResult);
                LOGGER.debug("Found condition which do not depend on any other condition -> added directly to the result\n{}", partialResult.getConditionWrapper().getPromotionCondition());
                usedConditions.add(condiID);
            }
        }

        // When nothing was independent, the valid list is left untouched for the conflict solver.
        if (!usedConditions.isEmpty()) {
            preparePartialResultsForNextRound(context, summaryResult, usedConditions);
        }

    }

    /**
     * Only rows for keys some result relates to are created. Each array has one slot per valid
     * result and each result writes only its own column, so indices line up with
     * context.getValidPartialResults().
     */
    private Map<SaleReturnLineItem.Key, Integer[]> prepareRelationMatrixPositionCondition(Context context) {
        Map<SaleReturnLineItem.Key, Integer[]> relationMatrixPositionCondition = new HashMap<SaleReturnLineItem.Key, Integer[]>();
        for (int i = 0; i < context.getValidPartialResults().size(); i++) {
            final PartialResult<?> partialResult = context.getValidPartialResults().get(i);

            boolean couponRelatedRebate = partialResult.isCouponRelatedRebate();

            List<SaleReturnLineItem.Key> positionsRelatedToCondition =
                    partialResult.getPositionsRelatedToCondition(context);
            for (SaleReturnLineItem.Key key : positionsRelatedToCondition) {
                final Integer[] partialResultValues;
                if (!relationMatrixPositionCondition.containsKey(key)) {
                    partialResultValues = new Integer[context.getValidPartialResults().size()];
                    relationMatrixPositionCondition.put(key, partialResultValues);
                } else {
                    partialResultValues = relationMatrixPositionCondition.get(key);
                }
                // A key listed twice for the same result just rewrites the same value.
                partialResultValues[i] = couponRelatedRebate ? 2 : 1;
            }
        }
        return relationMatrixPositionCondition;
    }

    /**
     * Keeps the unused results in their original order, clears the list, and re-adds only those
     * still valid after re-preparation. Indices therefore shift and no longer match the old
     * matrix.
     */
    private void preparePartialResultsForNextRound(Context context, SummaryResult summaryResult, Set<Integer> usedConditions) {
        ArrayList<PartialResult<?>> resultsToRetest = new ArrayList<PartialResult<?>>();
        for (int i = 0; i < context.getValidPartialResults().size(); i++) {
            if (!usedConditions.contains(i)) {
                resultsToRetest.add(context.getValidPartialResults().get(i));
            }
        }
        context.getValidPartialResults().clear();

        if (resultsToRetest.isEmpty()) {
            return;
        }

        // If the summary is neither type, the list stays empty after the clear above.
        if (summaryResult instanceof PositionSummaryResult) {
            preparePositionPartialResult(context, summaryResult, resultsToRetest);

        } else if (summaryResult instanceof TransactionSummaryResult) {
            prepareTransactionPartialResult(context, summaryResult, resultsToRetest);

        }
    }

    private void prepareTransactionPartialResult(Context context, SummaryResult summaryResult, ArrayList<PartialResult<?>> resultsToRetest) {
        // One base instance is created and re-initialised with each result's condition wrapper
        // before being set on that result.
        TransactionPartialResultBase partialResultBase = objectFactory.createTransactionPartialResultBase();

        for (PartialResult<?> resultToRetest : resultsToRetest) {
            partialResultBase.init(
                    context,
                    (TransactionSummaryResult) summaryResult,
                    resultToRetest.getConditionWrapper()
            );

            // The cast assumes results under a transaction summary are TransactionPartialResult
            // instances.
            TransactionPartialResult partialResult = (TransactionPartialResult) resultToRetest;
            partialResult.setPartialResultBase((PartialResultBase) partialResultBase);

            // Re-preparation runs against the summary that now includes the independent results
            // appended above, which can make a result invalid.
            calculateTransactionPartialService.preparePartialResult(context, partialResult);

            if (partialResult.isResultValid()) {
                context.getValidPartialResults().add(partialResult);
            }
        }
    }

    private void preparePositionPartialResult(Context context, SummaryResult summaryResult, ArrayList<PartialResult<?>> resultsToRetest) {
        PositionPartialResultBase partialResultBase = objectFactory.createPositionPartialResultBase();

        for (PartialResult<?> resultToRetest : resultsToRetest) {
            partialResultBase.init(
                    context,
                    (PositionSummaryResult) summaryResult,
                    resultToRetest.getConditionWrapper()
            );

            // The cast assumes results under a position summary are PositionPartialResult
            // instances.
            PositionPartialResult partialResult = (PositionPartialResult) resultToRetest;
            partialResult.setPartialResultBase((PartialResultBase) partialResultBase);

            // As in the transaction case, validity is decided against the updated summary.
            calculatePositionPartialService.preparePartialResult(context, partialResult);

            if (partialResult.isResultValid()) {
                context.getValidPartialResults().add(partialResult);
            }
        }
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * The setters are the only way to supply collaborators.
     */
    public void setCalculatePositionPartialService(CalculatorService<PositionSummaryResult> calculatePositionPartialService) {
        this.calculatePositionPartialService = calculatePositionPartialService;
    }

    public void setCalculateTransactionPartialService(CalculatorService<TransactionSummaryResult> calculateTransactionPartialService) {
        this.calculateTransactionPartialService = calculateTransactionPartialService;
    }

    public void setPartialResultCalculator(PartialResultCalculator partialResultCalculator) {
        this.partialResultCalculator = partialResultCalculator;
    }

    /**
     * The order of this list sets the priority used by findBestPriceCalculator.
     */
    public void setBestPriceCalculators(List<BestPriceCalculator> bestPriceCalculators) {
        this.bestPriceCalculators = bestPriceCalculators;
    }

    public SummaryResultHandler<TransactionSummaryResult> getTransactionSummaryResultHandler() {
        return transactionSummaryResultHandler;
    }

    public void setTransactionSummaryResultHandler(SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler) {
        this.transactionSummaryResultHandler = transactionSummaryResultHandler;
    }

    public SummaryResultHandler<PositionSummaryResult> getPositionSummaryResultHandler() {
        return positionSummaryResultHandler;
    }

    public void setPositionSummaryResultHandler(SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler) {
        this.positionSummaryResultHandler = positionSummaryResultHandler;
    }

    public List<BestPriceCalculator> getBestPriceCalculators() {
        return bestPriceCalculators;
    }


}
