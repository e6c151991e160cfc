/*
 * Picks the combination of valid partial results that gives the best price, in two stages.
 * solveIndependentConditions builds a map from each position key to an array indexed by partial
 * result. It appends straight to the summary each result that no other result shares a position or
 * a coupon with, then prepares the remaining results again against the updated summary.
 * bestPriceLookup then tries ordered sequences of the remaining results depth first on copies,
 * lets the inherited determineBestPrice record the best variant in the context, and appends that
 * variant to the real summary. Calculation limiters can cut the search short, and the best variant
 * found up to then is still applied.
 */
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
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.PositionSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.TransactionSummaryResultImpl;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem.Key;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Brute force algorithm to search best price for pricing items
 */
@Order(1000)
public class BruteForceConflictHandler extends AbstractConflictHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(BruteForceConflictHandler.class);

	/**
	 * Creates the handler with its services
	 *
	 * @param calculatePositionPartialService   Service for position partial result
	 *                                          calculation
	 * @param calculateTransactionPartialService Service for transaction partial
	 *                                           result calculation
	 * @param bestPriceCalculators              Calculator to determine best price of
	 *                                          set
	 * @param partialResultCalculator           Service for recalculation of partial
	 *                                          result
	 * @param transactionSummaryResultHandler   Service for transaction summary
	 *                                          result handling
	 * @param positionSummaryResultHandler      Service for position summary result
	 *                                          handling
	 * @param calculatedAmountComparator        Comparator to check summary result
	 * @param calculationLimiters               Provider of implementations to limit
	 *                                          calculation
	 * @param objectFactory                     Factory to create correct objects
	 * @param manufacturerCouponService         manufacturer coupon handling
	 *                                          service
	 */
	public BruteForceConflictHandler(CalculatorService<PositionSummaryResult> calculatePositionPartialService,
			CalculatorService<TransactionSummaryResult> calculateTransactionPartialService,
			List<BestPriceCalculator> bestPriceCalculators, PartialResultCalculator partialResultCalculator,
			SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler,
			SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler,
			AbstractCalculatedAmountComparator calculatedAmountComparator,
			List<CalculationLimiter> calculationLimiters, PricingEngineObjectFactory objectFactory,
			ManufacturerCouponService manufacturerCouponService) {
		super(calculatePositionPartialService, calculateTransactionPartialService, bestPriceCalculators,
				partialResultCalculator, transactionSummaryResultHandler, positionSummaryResultHandler,
				calculatedAmountComparator, calculationLimiters, objectFactory, manufacturerCouponService);
	}

	@Override
	public void solveIndependentConditions(Context context, SummaryResult summaryResult) {
		// Rows are keyed by position; column i holds 1 or 2 when valid partial result i touches
		// that position, and stays null otherwise.
		Map<Key, Integer[]> relationMatrixPositionCondition = prepareRelationMatrixPositionCondition(context);
		// Indices already offered as candidates; an index rejected by validateCondition stays
		// here, so later rows cannot pick it again in this call.
		Set<Integer> testedConditions = new HashSet<>();
		// Indices appended directly to the summary; they are left out when the valid list is
		// rebuilt for the next round.
		Set<Integer> usedConditions = new HashSet<>();
		List<PartialResult<?>> validPartialResults = context.getValidPartialResults();

		// Each row is judged on its own, so a result touching several positions is found at a row
		// where it is the only entry, and the tested set keeps it from being appended twice.
		for (Integer[] relationMatrixPositionConditionElement : relationMatrixPositionCondition.values()) {
			checkMatrix(context, summaryResult, relationMatrixPositionCondition, testedConditions, usedConditions,
					validPartialResults, relationMatrixPositionConditionElement);
		}

		// When nothing was appended, the valid list is left exactly as it was.
		if (!usedConditions.isEmpty()) {
			preparePartialResultsForNextRound(context, summaryResult, usedConditions);
		}

	}

	@Override
	public boolean supports(Context context) {
		// Selected only when the configured strategy is BRUTE_FORCE; equals called on the constant
		// also yields false when no strategy is configured.
		return ConflictHandlerStrategy.BRUTE_FORCE.equals(context.getConfiguration().getConflictHandlerStrategy());
	}

	@Override
	protected void bestPriceLookup(Context context, SummaryResult summaryResult) {
		// Both fields are reset so determineBestPrice starts without a variant left over from an
		// earlier lookup.
		context.setBestPartialResultVariant(null);
		context.setBestVariantValue(null);

		// 1. initialize calculation limiters
		initializeCalculationLimiters(context);

		// 2. apply condition recursive
		try {
			// Starts the depth-first search with nothing applied and no index used.
			applyCondition(context, summaryResult, new ArrayList<>(), new ArrayList<>());
		} catch (CalculationLimitException ex) {
			LOGGER.error("[bestPriceLookup] Limit of brute force best price algorithm reached. Took best combination");
			LOGGER.debug("[bestPriceLookup] Calculation Exception stack:", ex);
		}

		// 3. rebuild summary result from best combination
		if (context.getBestPartialResultVariant() != null) {
			// Only the best variant reaches the caller's summary; the search itself worked on
			// copies and summary copies.
			for (PartialResult<?> partialResult : context.getBestPartialResultVariant()) {
				appendPartialResult(context, partialResult, summaryResult);
			}
		}

		// 4. clear valid partial results and best combination
		context.getValidPartialResults().clear();
		// The valid list is emptied above and the variant dropped here, so a later lookup cannot
		// reuse either; the best variant value is left as set.
		context.setBestPartialResultVariant(null);

	}

	/**
	 * Tries each unused valid result as the next step after appliedPartialResults and recurses, so
	 * ordered sequences are visited, not just sets. With three results that stay valid in every
	 * combination this gives 3 one-step, 6 two-step and 6 three-step sequences, 15 in all, which
	 * is why the limiters are checked on each iteration. Indices are tracked in usedConditions
	 * instead of removing results, so they stay aligned with context.getValidPartialResults().
	 */
	private void applyCondition(Context context, SummaryResult summaryResult,
			List<PartialResult<?>> appliedPartialResults, List<Integer> usedConditions) throws CalculationLimitException {

		// Filled lazily and once per call, since it depends only on appliedPartialResults, and not
		// at all when every index is already used.
		Set<Key> rebatedNormalizedItemKeys = null;

		for (int i = 0; i < context.getValidPartialResults().size(); i++) {

			// 1. check if we have to stop calculation
			this.checkCalculationLimiters(context);

			if (usedConditions.contains(i)) { // skip already used conditions
				continue;
			}

			if (rebatedNormalizedItemKeys == null) {
				rebatedNormalizedItemKeys = collectRebatedNormalizedItemKeysByPartialResults(appliedPartialResults);
			}

			// use copy of our partial result to walk through the tree without side effects
			PartialResult<?> partialResultToCheck = context.getValidPartialResults().get(i)
					.createCopy(context, true);

			// The copy's rebatable positions are adjusted from the keys already rebated on this
			// branch, then it is recalculated against this branch's summary, which can leave it
			// invalid.
			updateRebatablePositions(rebatedNormalizedItemKeys, Collections.singletonList(partialResultToCheck));
			partialResultCalculator.recalculatePartialResult(context, summaryResult, partialResultToCheck);

			logPartialResultCombinationValid(usedConditions, i, partialResultToCheck);

			// The cast holds because every list passed in is an ArrayList: the one created in
			// bestPriceLookup and the clones made in summarizePartialResult.
			summarizePartialResult(context, summaryResult, (ArrayList<PartialResult<?>>) appliedPartialResults, usedConditions, i,
					partialResultToCheck);

		}
	}

	/**
	 * Extends the branch with a valid copy and recurses; an invalid copy ends the branch here and
	 * nothing is recorded for it. The list and summary are copied first so the sibling iterations
	 * in applyCondition still see the state before this step.
	 */
	@SuppressFBWarnings("unchecked")
	private void summarizePartialResult(Context context, SummaryResult summaryResult,
			ArrayList<PartialResult<?>> appliedPartialResults, List<Integer> usedConditions,
			int currentPartialResultIndex, PartialResult<?> partialResultToCheck) throws CalculationLimitException {
		if (partialResultToCheck.isResultValid()) {

			@SuppressWarnings("unchecked")
			List<PartialResult<?>> newAppliedPartialResults = (List<PartialResult<?>>) appliedPartialResults.clone();
			SummaryResult summaryResultCopy = null;
			if (summaryResult instanceof PositionSummaryResultImpl) {
				summaryResultCopy = new PositionSummaryResultImpl((PositionSummaryResultImpl) summaryResult);
			} else if (summaryResult instanceof TransactionSummaryResultImpl) {
				summaryResultCopy = new TransactionSummaryResultImpl((TransactionSummaryResultImpl) summaryResult);
			}

			// A summary of any other type cannot be copied, so the branch is dropped without being
			// evaluated.
			if (summaryResultCopy == null) {
				return;
			}

			appendPartialResult(context, partialResultToCheck, summaryResultCopy);

			newAppliedPartialResults.add(partialResultToCheck);

			// Clears modifiers carrying this condition's internal rule ID from the copy's own line
			// item bucket, taking its bonus points flag into account.
			SummaryResultUtils.clearItemModifiersWithInternalRuleId(
					partialResultToCheck.getLineItemSummaryResultBucket(),
					partialResultToCheck.getConditionWrapper().getPromotionCondition().getInternalRuleID(),
					partialResultToCheck.isBonusPointsCondition());

			// calculate best price
			determineBestPrice(context, newAppliedPartialResults);

			// apply remaining conditions
			List<Integer> newUsedConditions = new ArrayList<>(usedConditions);
			// A fresh index list is used so the caller's list still lacks this index for the next
			// sibling.
			newUsedConditions.add(currentPartialResultIndex);

			applyCondition(context, summaryResultCopy, newAppliedPartialResults, newUsedConditions);

			// Runs after every deeper sequence is tried: the copy's coupons and manufacturer
			// coupons are revoked so the sibling branches that follow start without them.
			partialResultToCheck.revokeCoupons();

			manufacturerCouponService.revokeMonufacturerCouponPartialResult(context, partialResultToCheck);

		}
	}

	/**
	 * With usedConditions [0, 2] and i = 1 this logs "Combination : [0,2] + 1 (valid: true)"; the
	 * text is only built when trace logging is on.
	 */
	private void logPartialResultCombinationValid(List<Integer> usedConditions, int i,
			PartialResult<?> partialResultToCheck) {
		if (LOGGER.isTraceEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int usedConditionIndex = 0; usedConditionIndex < usedConditions.size(); usedConditionIndex++) {
				sb.append(usedConditions.get(usedConditionIndex));
				if (usedConditionIndex + 1 < usedConditions.size()) {
					sb.append(",");
				}
			}
			sb.append("]");
			LOGGER.trace("Combination : {} + {} (valid: {})", sb, i, partialResultToCheck.isResultValid());
		}
	}

	/**
	 * Checks if positions of partial results are independent
	 */
	private void checkMatrix(Context context, SummaryResult summaryResult,
			Map<Key, Integer[]> relationMatrixPositionCondition, Set<Integer> testedConditions,
			Set<Integer> usedConditions, List<PartialResult<?>> validPartialResults,
			Integer[] relationMatrixPositionConditionElement) {
		// -1 means no candidate. The loop keeps the single non-null, non-zero column of the row; a
		// second such column, or a first one already tested, gives -1. Example: [null, 2, null]
		// yields candidate 1 flagged coupon related, while [1, 2, null] yields -1.
		int conditionId = -1;
		boolean isCouponRelated = false;

		for (int j = 0; j < relationMatrixPositionConditionElement.length; j++) {
			if (relationMatrixPositionConditionElement[j] != null
					&& relationMatrixPositionConditionElement[j] != 0) {
				if (conditionId != -1 || testedConditions.contains(j)) {
					conditionId = -1;
					isCouponRelated = false;
					break;
				}
				conditionId = j;
				isCouponRelated = relationMatrixPositionConditionElement[j] == 2;
			}
		}

		// The coupon check runs before validateCondition, so a candidate rejected for a shared
		// coupon is not added to the tested set.
		conditionId = checkIfConditionIsCouponRelated(isCouponRelated, validPartialResults, conditionId);
		conditionId = validateCondition(relationMatrixPositionCondition, testedConditions, conditionId);

		appendResult(context, summaryResult, usedConditions, validPartialResults, conditionId);
	}

	/**
	 * Appends the partial result of an independent condition to the summary result
	 * and marks the condition as used
	 */
	private void appendResult(Context context, SummaryResult summaryResult, Set<Integer> usedConditions,
			List<PartialResult<?>> validPartialResults, int conditionID) {
		// The stored partial result itself is appended, not a copy, and its index is recorded so
		// it is left out of the next round.
		if (conditionID != -1) {
			final PartialResult<?> partialResult = validPartialResults.get(conditionID);
			appendPartialResult(context, partialResult, summaryResult);
			SecureLogger.debug(LOGGER,
					"Found condition which does not depend on any other condition -> added directly to the result {}",
					partialResult.getConditionWrapper().getPromotionCondition());
			usedConditions.add(conditionID);
		}
	}

	/**
	 * Validates if condition index is already tested and when not retest with other
	 * items
	 */
	private int validateCondition(Map<Key, Integer[]> relationMatrixPositionCondition, Set<Integer> testedConditions,
			int conditionID) {
		// The candidate is marked tested before checking, so an index found dependent here is not
		// offered again in this pass. It survives only if every row where its column is positive
		// has no other non-zero column.
		if (conditionID != -1 && !testedConditions.contains(conditionID)) {
			testedConditions.add(conditionID);
			// test if any other items depend on the item
			for (Integer[] matrixPositionElement : relationMatrixPositionCondition.values()) {

				// Null means the condition does not touch that position.
				if (matrixPositionElement[conditionID] != null && matrixPositionElement[conditionID] > 0) {
					// condition uses this position -> check other conditions on it
					conditionID = validateMatrixPosition(conditionID, matrixPositionElement);
				}

				if (conditionID == -1) {
					// condition can not be used right now
					break;
				}
			}
		}
		return conditionID;
	}

	/**
	 * Validates if condition is independent of all other partial results
	 */
	private int validateMatrixPosition(int conditionID, Integer[] relationMatrixPositionConditionElement2) {
		// Null and 0 both count as absent: for candidate 0, row [1, null, 0] keeps it, while row
		// [1, 1, null] returns -1.
		for (int condiIndex = 0; condiIndex < relationMatrixPositionConditionElement2.length; condiIndex++) {
			// check if other elements also have this position
			if (conditionID != condiIndex && relationMatrixPositionConditionElement2[condiIndex] != null
					&& relationMatrixPositionConditionElement2[condiIndex] != 0) {
				conditionID = -1;
				break;
			}
		}
		return conditionID;
	}

	/**
	 * Rejects the condition if another partial result uses one of its coupons
	 */
	private int checkIfConditionIsCouponRelated(boolean isCouponRelated, List<PartialResult<?>> validPartialResults,
			int conditionID) {
		// Applied only when the candidate's matrix entry was 2, and every other valid result is
		// compared, including ones sharing no position with it.
		if (conditionID != -1 && isCouponRelated) {
			List<String> coupons = validPartialResults.get(conditionID).getCouponList();
			for (int resultID = 0; resultID < validPartialResults.size(); resultID++) {
				if (resultID != conditionID) {
					List<String> testCoupons = validPartialResults.get(resultID).getCouponList();

					conditionID = checkCoupon(conditionID, coupons, testCoupons);

					if (conditionID == -1) {
						break;
					}
				}
			}
		}
		return conditionID;
	}

	/**
	 * Executes the check for the coupon
	 */
	private int checkCoupon(int conditionID, List<String> coupons, List<String> testCoupons) {
		// One shared coupon string is enough to reject the candidate; an empty coupon list leaves
		// it unchanged.
		for (String couponNumber : coupons) {
			if (testCoupons.contains(couponNumber)) {
				conditionID = -1;
				break;
			}
		}
		return conditionID;
	}

	/**
	 * Prepares matrix of partial results to test intersection between partial
	 * results
	 */
	private Map<Key, Integer[]> prepareRelationMatrixPositionCondition(Context context) {
		// A HashMap, so the order in which solveIndependentConditions walks the rows follows
		// hashing, not position order.
		Map<Key, Integer[]> relationMatrixPositionCondition = new HashMap<>();
		for (int i = 0; i < context.getValidPartialResults().size(); i++) {
			PartialResult<?> partialResult = context.getValidPartialResults().get(i);
			boolean couponRelatedRebate = partialResult.isCouponRelatedRebate();
			List<Key> positionsRelatedToCondition = partialResult.getPositionsRelatedToCondition(context);
			checkRelationMatrixPositionCondition(context, relationMatrixPositionCondition, i, couponRelatedRebate,
					positionsRelatedToCondition);
		}
		return relationMatrixPositionCondition;
	}

	/**
	 * Marks the partial result in the matrix row of each related position (2 if
	 * coupon related, otherwise 1)
	 */
	private void checkRelationMatrixPositionCondition(Context context,
			Map<Key, Integer[]> relationMatrixPositionCondition, int i, boolean couponRelatedRebate,
			List<Key> positionsRelatedToCondition) {
		for (Key key : positionsRelatedToCondition) {

			final Integer[] partialResultValues;
			// A row is created on the first occurrence of a key, sized to the current number of
			// valid results so every index fits; columns never set stay null.
			if (!relationMatrixPositionCondition.containsKey(key)) {
				partialResultValues = new Integer[context.getValidPartialResults().size()];
				relationMatrixPositionCondition.put(key, partialResultValues);
			} else {
				partialResultValues = relationMatrixPositionCondition.get(key);
			}
			// 2 marks a coupon related rebate, which makes checkMatrix run the coupon check for
			// this result.
			partialResultValues[i] = couponRelatedRebate ? 2 : 1;
		}
	}

	/**
	 * Prepares the not yet used partial results for the next round
	 */
	private void preparePartialResultsForNextRound(Context context, SummaryResult summaryResult,
			Set<Integer> usedConditions) {
		// ok now prepare available conditions for next step
		ArrayList<PartialResult<?>> resultsToRetest = new ArrayList<>();

		// Unused results are gathered first because the list is cleared before they are prepared
		// again and re-added.
		for (int i = 0; i < context.getValidPartialResults().size(); i++) {
			if (!usedConditions.contains(i)) {
				resultsToRetest.add(context.getValidPartialResults().get(i));
			}
		}

		context.getValidPartialResults().clear();

		// If every result was appended, the valid list stays empty.
		if (resultsToRetest.isEmpty()) {
			return;
		}

		// we have to create them here for validate
		if (summaryResult instanceof PositionSummaryResult) {
			preparePositionPartialResult(context, summaryResult, resultsToRetest);
		} else if (summaryResult instanceof TransactionSummaryResult) {
			prepareTransactionPartialResult(context, summaryResult, resultsToRetest);
		}
	}

	/**
	 * Prepares partial results for transaction based partial result calculation
	 */
	private void prepareTransactionPartialResult(Context context, SummaryResult summaryResult,
			ArrayList<PartialResult<?>> resultsToRetest) {
		TransactionPartialResultBase partialResultBase = objectFactory.createTransactionPartialResultBase();
		for (PartialResult<?> resultToRetest : resultsToRetest) {
			partialResultBase.init(context, (TransactionSummaryResult) summaryResult,
					resultToRetest.getConditionWrapper());
			TransactionPartialResult partialResult = (TransactionPartialResult) resultToRetest;
			partialResult.setPartialResultBase(partialResultBase);
			calculateTransactionPartialService.preparePartialResult(context, partialResult);
			// Results that became invalid once the independent results were applied are dropped
			// from the valid list.
			if (partialResult.isResultValid()) {
				context.getValidPartialResults().add(partialResult);
			}
		}
	}

	/**
	 * Prepares partial results for position based partial result calculation
	 */
	private void preparePositionPartialResult(Context context, SummaryResult summaryResult,
			ArrayList<PartialResult<?>> resultsToRetest) {
		PositionPartialResultBase partialResultBase = objectFactory.createPositionPartialResultBase();
		for (PartialResult<?> resultToRetest : resultsToRetest) {
			partialResultBase.init(context, (PositionSummaryResult) summaryResult,
					resultToRetest.getConditionWrapper());
			PositionPartialResult partialResult = (PositionPartialResult) resultToRetest;
			partialResult.setPartialResultBase(partialResultBase);
			calculatePositionPartialService.preparePartialResult(context, partialResult);
			// Same rule as the transaction variant, using the position service and position
			// summary.
			if (partialResult.isResultValid()) {
				context.getValidPartialResults().add(partialResult);
			}
		}
	}
}
