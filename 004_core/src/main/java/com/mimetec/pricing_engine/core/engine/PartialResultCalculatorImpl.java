/*
 * Turns a promotion condition and a summary result into a partial result and then calculates it,
 * using the position path when the summary result is a PositionSummaryResult and the transaction
 * path otherwise. createPartialResult builds the matching base and wrapper, and
 * calculatePartialResult runs the condition validators, the coupon count and coupon checks, and
 * then the rule and the result validators. Valid results go into the context's valid list, and
 * CalculationLimitException is thrown once that list grows past the configured limit.
 * recalculatePartialResult rebuilds an existing result's coupon availability from the context's
 * best variant and its base from a new summary result, then reapplies the rule. Position
 * conditions with type03 coupons can fan out into several copies, each calculated on its own.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.calculator_service.CalculatorService;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.result.AbstractPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no mutable state of its own. All per-calculation data lives in the Context and the
 * PartialResult objects passed in, and the injected services and lists are only read.
 */
public class PartialResultCalculatorImpl implements PartialResultCalculator {

  private static final Logger LOGGER = LoggerFactory.getLogger(PartialResultCalculatorImpl.class);

  private final DataAccessService dataAccessService;
  private final EligibilityService eligibilityService;
  /**
   * Two services do the real rebate and price derivation work, one per condition kind. Which one
   * runs depends on the partial result's type or the summary result's type.
   */
  private final CalculatorService<PositionSummaryResult> calculatePositionPartialService;
  private final CalculatorService<TransactionSummaryResult> calculateTransactionPartialService;
  /**
   * Result validators are checked in list order after a rule is applied. The first supporting
   * validator that rejects a result invalidates it, and the rest are skipped.
   */
  private final List<ResultValidator> resultValidators;
  /**
   * Condition validators run before any coupon or rule work in calculatePartialResult. They do not
   * run during recalculation.
   */
  private final List<ConditionValidator> conditionValidators;
  private final PricingEngineObjectFactory objectFactory;
  /**
   * Each new base gets the first sorter in this list whose supports() accepts it, so the order of
   * the list decides priority.
   */
  private final List<EligibilityMatchingItemBucketSorter> eligibilityMatchingItemBucketSorters;

  /**
   * No argument is checked. A null list only fails, with a NullPointerException, when a later loop
   * first iterates it.
   */
  public PartialResultCalculatorImpl(DataAccessService dataAccessService,
      EligibilityService eligibilityService,
      CalculatorService<PositionSummaryResult> calculatePositionPartialService,
      CalculatorService<TransactionSummaryResult> calculateTransactionPartialService,
      List<ResultValidator> resultValidators, List<ConditionValidator> conditionValidators,
      PricingEngineObjectFactory objectFactory,
      List<EligibilityMatchingItemBucketSorter> eligibilityMatchingItemBucketSorters) {
    this.dataAccessService = dataAccessService;
    this.eligibilityService = eligibilityService;
    this.calculatePositionPartialService = calculatePositionPartialService;
    this.calculateTransactionPartialService = calculateTransactionPartialService;
    this.resultValidators = resultValidators;
    this.conditionValidators = conditionValidators;
    this.objectFactory = objectFactory;
    this.eligibilityMatchingItemBucketSorters = eligibilityMatchingItemBucketSorters;
  }

  /**
   * Any summary result that is not a PositionSummaryResult takes the transaction branch, where it
   * is cast to TransactionSummaryResult, so callers must pass one of these two kinds.
   */
  @Override
  public PartialResult<?> createPartialResult(final Context context,
      final PromotionConditionWrapper promotionConditionWrapper,
      final SummaryResult summaryResult,
      final List<ExclusiveCheckHandler> exclusiveConditionDefaultValidators) {
    PartialResult<?> partialResult;
    if (summaryResult instanceof PositionSummaryResult) {
      PositionPartialResultBase positionPartialResultBase = createPositionPartialResultBase(context,
          promotionConditionWrapper, summaryResult);
      partialResult = objectFactory.createPositionPartialResult(dataAccessService, eligibilityService, context, positionPartialResultBase,
          exclusiveConditionDefaultValidators);
    } else {
      TransactionPartialResultBase transactionPartialResultBase = createTransactionPartialResultBase(
          context, promotionConditionWrapper, summaryResult);
      partialResult = objectFactory.createTransactionPartialResult(dataAccessService, eligibilityService, context, transactionPartialResultBase,
          exclusiveConditionDefaultValidators);
    }
    // init runs after the factory call, so the base is fully set up, including its sorter, before
    // the partial result reads from it.
    partialResult.init(context, promotionConditionWrapper);
    return partialResult;
  }

  /**
   *
   * @param context
   * @param partialResult
   * @throws CalculationLimitException if the condition limit is exceeded
   */
  @Override
  public void calculatePartialResult(final Context context, final PartialResult<?> partialResult)
      throws CalculationLimitException {
    // A rejected condition has already been invalidated by the validator. Returning here skips the
    // coupon checks, the rule and the valid-list update.
    if (!isConditionValid(context, partialResult)) {
      return;
    }

    // The type03 flag is computed once and handed to prepareCoupons, which decides whether
    // item-dependent coupons expand into copies.
    boolean usesType03Coupons = PartialResultUtils.isType03Coupon(partialResult);

    // The conditions short-circuit, so coupons are only checked when enough are available. When
    // prepareCoupons returns false, the type03 copies have already been calculated and the
    // original itself is not applied. Unlike recalculation, a failed check here leaves the result
    // as it is. CalculationLimitException thrown by applyRule or by the copies propagates to the
    // caller.
    if (PartialResultUtils.checkCouponCountForPartialResult(context, (AbstractPartialResult) partialResult)
        && prepareCoupons(context, partialResult, usesType03Coupons)) {
      applyRule(context, partialResult);
    }
  }

  /**
   * This path reruns the rule against a new summary result without the condition validators. The
   * rule is applied directly, so this result is not added to the valid list again, but type03
   * copies created in prepareCoupons are.
   */
  @Override
  public void recalculatePartialResult(final Context context, final SummaryResult summaryResult,
      final PartialResult<?> partialResult) {
    // The reset has to come first, because the coupon checks below read the availability map that
    // it rebuilds.
    resetPartialResultBeforeRecalculation(context, partialResult);

    boolean usesType03Coupons = PartialResultUtils.isType03Coupon(partialResult);

    try {
      if (PartialResultUtils.checkCouponCountForPartialResult(context, (AbstractPartialResult) partialResult)
          && prepareCoupons(context, partialResult, usesType03Coupons)) {

        // The base is replaced with one built from the new summary result, using the wrapper the
        // result already holds. Only the position path clears interval information before
        // reapplying. If the summary result is neither kind, nothing is applied and the reset
        // state remains.
        if (summaryResult instanceof PositionSummaryResult) {
          PositionPartialResultBase positionPartialResultBase = createPositionPartialResultBase(context,
              partialResult.getConditionWrapper(), summaryResult);
          ((PositionPartialResult) partialResult).setPartialResultBase(positionPartialResultBase);
          PartialResultUtils.clearIntervalInformation(partialResult, false);
          applyPositionRule(context, partialResult);
        } else if (summaryResult instanceof TransactionSummaryResult) {
          TransactionPartialResultBase transactionPartialResultBase = createTransactionPartialResultBase(
              context, partialResult.getConditionWrapper(), summaryResult);
          ((TransactionPartialResult) partialResult).setPartialResultBase(transactionPartialResultBase);
          applyTransactionRule(context, partialResult);
        }
      } else {
        // This branch is reached when the coupon count check fails and also when prepareCoupons
        // returned false after handing the work to type03 copies.
        PartialResultUtils.invalidateResult(partialResult, "Insufficient number of available coupons for calculation");
      }
    } catch (final CalculationLimitException calcLimitEx) {
      LOGGER.debug("Calculation limit was exceeded", calcLimitEx);
      // do nothing - calculation is simply stopped
    }
  }

  /**
   * Rebuilds coupon availability and zeroes the real interval count so the next application counts
   * intervals from scratch.
   */
  protected void resetPartialResultBeforeRecalculation(Context context,
      PartialResult<?> partialResult) {
    updateAvailableCouponCountMapForCalculation(context, partialResult);

    partialResult.setRealIntervalCount(0);
  }

  /**
   * Prepares the coupon availability map for the next round of calculation. It copies the relevant
   * data (availability) from the already processed and applied partial results within the current
   * variant of the sequence.
   *
   * @param context
   * @param partialResult
   */
  protected void updateAvailableCouponCountMapForCalculation(final Context context,
      final PartialResult<?> partialResult) {
    // The map belongs to the partial result and is changed in place. Clearing it stops counts from
    // an earlier round from leaking into this one.
    final Map<String, BigDecimal> currentCouponAvailableCountMap = partialResult
        .getCouponAvailableCountForConditionByCouponNumberMap();
    currentCouponAvailableCountMap.clear();

    final List<PartialResult<?>> alreadyAppliedPartialResultsInSequence = context
        .getBestPartialResultVariant();
    // If there is no best variant, or it is empty, the map stays empty.
    if (CollectionUtils.isEmpty(alreadyAppliedPartialResultsInSequence)) {
      return;
    }

    // keep the lowest remaining available count per coupon over all
    // partial results applied in the sequence
    for (PartialResult<?> alreadyAppliedPartialResult : alreadyAppliedPartialResultsInSequence) {
      // The result is the minimum per coupon across all applied results. For example, A {C1:3,
      // C2:1} and B {C1:2} give {C1:2, C2:1}.
      Map<String, BigDecimal> couponAvailableCountMap = alreadyAppliedPartialResult
          .getCouponAvailableCountForConditionByCouponNumberMap();
      if (MapUtils.isEmpty(couponAvailableCountMap)) {
        continue;
      }

      for (Map.Entry<String, BigDecimal> couponAvailableCountEntry : couponAvailableCountMap
          .entrySet()) {
        String couponNumber = couponAvailableCountEntry.getKey();
        BigDecimal previousAvailableCount = couponAvailableCountEntry.getValue();
        BigDecimal currentAvailableCount = currentCouponAvailableCountMap.get(couponNumber);
        // The containsKey test takes the first value seen for a coupon without comparing it. After
        // that, a strictly smaller count replaces the stored one.
        if (!currentCouponAvailableCountMap.containsKey(couponNumber) ||
            NumberUtils.compareBD(previousAvailableCount, currentAvailableCount)
                < 0) {
          currentCouponAvailableCountMap.put(couponNumber, previousAvailableCount);
        }
      } // end for couponAvailableCountEntry
    } // end for alreadyAppliedPartialResult
  }

  /**
   * The summary result must be a TransactionSummaryResult or the cast fails. The sorter is
   * attached after init, on the initialised base.
   */
  protected TransactionPartialResultBase createTransactionPartialResultBase(
      final Context context, final PromotionConditionWrapper promotionConditionWrapper,
      final SummaryResult summaryResult) {
    TransactionPartialResultBase transactionPartialResultBase = objectFactory
        .createTransactionPartialResultBase();
    transactionPartialResultBase
        .init(context, (TransactionSummaryResult) summaryResult, promotionConditionWrapper);
    setEligibilityMatchingItemBucketSorterForPartialResultBase(transactionPartialResultBase);
    return transactionPartialResultBase;
  }

  /**
   * This mirrors the transaction variant. The summary result must be a PositionSummaryResult, and
   * the sorter is attached after init.
   */
  protected PositionPartialResultBase createPositionPartialResultBase(final Context context,
      final PromotionConditionWrapper promotionConditionWrapper,
      final SummaryResult summaryResult) {
    PositionPartialResultBase positionPartialResultBase = objectFactory
        .createPositionPartialResultBase();
    positionPartialResultBase
        .init(context, (PositionSummaryResult) summaryResult, promotionConditionWrapper);
    setEligibilityMatchingItemBucketSorterForPartialResultBase(positionPartialResultBase);
    return positionPartialResultBase;
  }

  /**
   * If no sorter supports the base, nothing is set here and the base keeps whatever sorter it
   * already had.
   */
  private void setEligibilityMatchingItemBucketSorterForPartialResultBase(
      final PartialResultBase<?> partialResultBase) {
    for (EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter : eligibilityMatchingItemBucketSorters) {
      if (eligibilityMatchingItemBucketSorter.supports(partialResultBase)) {
        partialResultBase.setEligibilityMatchingItemBucketSorter(eligibilityMatchingItemBucketSorter);
        break;
      }
    }
  }

  /**
   * Returns false only when type03 processing took over through copies. Position conditions are
   * found with a helper and then cast, while transaction results are found by instanceof. Any
   * other result is not checked at all and returns true.
   */
  private boolean prepareCoupons(final Context context,
      final PartialResult<?> partialResult,
      final boolean usesType03Coupons)
      throws CalculationLimitException {

    if (PartialResultUtils.isPositionCondition(partialResult)) {
      PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
      calculatePositionPartialService.checkCoupons(context, positionPartialResult);
      // With no type03 coupons the result proceeds at once. Otherwise processType03Coupons decides
      // whether the original is applied or replaced by copies.
      return !usesType03Coupons || processType03Coupons(context, positionPartialResult);
    } else if (partialResult instanceof TransactionPartialResult) {
      TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;
      calculateTransactionPartialService.checkCoupons(context, transactionPartialResult);
    }

    return true;
  }

  /**
   * Dispatches on the runtime type. Anything that is not a PositionPartialResult is cast to
   * TransactionPartialResult inside applyTransactionRule.
   */
  private void applyRule(final Context context, final PartialResult<?> partialResult)
      throws CalculationLimitException {
    SecureLogger.debug(LOGGER, "[applyRule] Entered, PartialResult: {}", partialResult.toString());
    final boolean isPositionPartialResult = (partialResult
        instanceof PositionPartialResult);

    if (isPositionPartialResult) {
      applyPositionRule(context, partialResult);
    } else {
      applyTransactionRule(context, partialResult);
    }

    // Only results that are still valid after the rule and the result validators are offered to
    // the valid list.
    if (partialResult.isResultValid()) {
      SecureLogger.debug(LOGGER,
          "[applyRule] Finished, PartialResult is valid after applying rule");
      partialResult.logTrace(LOGGER);
      addResultToValidList(context, partialResult);
    }
  }

  /**
   * Validity is checked again here because this method is public and can be called directly. The
   * limit check runs after the add, so the result that breaks the limit is already in the list
   * when the exception is thrown.
   */
  public void addResultToValidList(final Context context, final PartialResult<?> partialResult)
      throws CalculationLimitException {
    List<PartialResult<?>> validPartialResultList = context.getValidPartialResults();
    if (partialResult.isResultValid()) {
      boolean addResultToValidList = isNotDuplicatedCondition(partialResult, validPartialResultList);
      if (addResultToValidList) {
        validPartialResultList.add(partialResult);

        SecureLogger.debug(LOGGER, "[addResultToValidList] PartialResult was added to valid list");

        checkConditionLimitExceeded(context, validPartialResultList);
      }
    }
  }

  /**
   * Only position conditions are deduplicated, and transaction results are always accepted. The
   * first matching wrapper in the valid list marks the new result as a duplicate, and it is then
   * dropped silently rather than invalidated.
   */
  protected boolean isNotDuplicatedCondition(PartialResult<?> partialResult, List<PartialResult<?>> validPartialResultList) {
    if (!PartialResultUtils.isPositionCondition(partialResult)) {
      return true;
    }
    boolean isNotDuplicatedCondition = true;
    for (PartialResult<?> validPartialResult : validPartialResultList) {
      PartialResult<?> testPartialResult = validPartialResult;
      if (PartialResultUtils.isDuplicateConditionWrapper(partialResult, testPartialResult)) {
        SecureLogger.trace(LOGGER,
            "[isNotDuplicatedCondition] Calculated duplicate partial result (not used): {}",
            new Object[]{testPartialResult});
        isNotDuplicatedCondition = false;
        break;
      }
    }
    return isNotDuplicatedCondition;
  }

  /**
   * Throwing here aborts the calculation of the current sequence in the caller chain.
   */
  protected void checkConditionLimitExceeded(Context context,
      List<PartialResult<?>> validPartialResultList) throws CalculationLimitException {
    if (isConditionLimitExceeded(context, validPartialResultList)) {
      LOGGER.error(
          "[checkConditionLimitExceeded] {} conditions were applied in the current sequence, which exceeds the limit. Calculation is not possible.",
          validPartialResultList.size());
      throw new CalculationLimitException(1);
    }
  }

  /**
   * The comparison is strictly greater, so a list exactly at the limit is allowed. With a limit of
   * 10, the 11th valid result triggers the exception, and a limit of 0 rejects the first one.
   */
  protected boolean isConditionLimitExceeded(Context context,
      List<PartialResult<?>> validPartialResultList) {
    long configuredConditionLimit = ContextUtils.getConditionLimit(context);
    LOGGER.trace("[isConditionLimitExceeded] Checking condition limit (max: {})", configuredConditionLimit);
    return validPartialResultList.size() > configuredConditionLimit;
  }

  /**
   * The service prepares the result before the counters are zeroed, so the rule application always
   * starts counting intervals, coupons and eligibilities from zero. The result validators only run
   * if the rule left the result valid.
   */
  private void applyPositionRule(final Context context, final PartialResult<?> partialResult) {
    PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
    calculatePositionPartialService.preparePartialResult(context, positionPartialResult);

    positionPartialResult.setRealIntervalCount(0);
    positionPartialResult.setRealCouponCount(0);
    positionPartialResult.setEligibilityCount(0);

    applyPositionRuleByEligibility(context, positionPartialResult);

    if (positionPartialResult.isResultValid()) {
      validatePartialResult(context, partialResult);
    }
  }

  /**
   * @param context              The current calculation context
   * @param positionPartialResult positionPartialResult with PositionPartialResultBase
   */
  private void applyPositionRuleByEligibility(final Context context,
      final PositionPartialResult positionPartialResult) {
    // The eligibility count is stored on the result as the number to process per interval, and it
    // also decides whether price derivation is possible.
    final int thresholdEligibilityCount = eligibilityService
        .getPartialResultPositionEligibilitiesCount(positionPartialResult, false);
    positionPartialResult.setEligibilitiesToProcessInInterval(thresholdEligibilityCount);

    CalculationRuleProcessor calculationRuleProcessor = positionPartialResult.getCalculationRuleProcessor();
    // Without item eligibilities, or with external-action eligibilities switched off, no price
    // derivation happens. A rebate is calculated directly if the rule needs one, and otherwise the
    // result is invalidated. If the discount is not applicable, neither happens and the result is
    // left untouched.
    if (thresholdEligibilityCount == 0
        || isEligibilityNotExpected(context, calculationRuleProcessor)) {
      if (!calculationRuleProcessor.isDiscountNotApplicable()) {
        if (calculationRuleProcessor.isPositionRebateCalculationRequired()) {
          calculatePositionPartialService.calculateRebate(context, positionPartialResult);
        } else {
          PartialResultUtils
              .invalidateResult(positionPartialResult, "Must have at least one item related eligibility");
        }
      }
    } else {
      // When price derivation invalidates the result, a manual trigger on an OR-combined
      // eligibility can still make it valid again.
      calculatePositionPartialService.applyPriceDerivationRule(context, positionPartialResult);

      if (!positionPartialResult.isResultValid()) {
        handlePossibleApplicableManualTriggers(context, positionPartialResult);
      }
    }
  }

  /**
   * Returns true only for external-action rules while the configuration disables external-action
   * eligibilities. Every other rule expects eligibilities.
   */
  protected boolean isEligibilityNotExpected(Context context,
      CalculationRuleProcessor calculationRuleProcessor) {
    return PromotionConditionRuleUtils.isExternalAction(calculationRuleProcessor)
        && !context.getConfiguration().isEnableExternalActionEligibilities();
  }

  /**
   * Only conditions with manual eligibilities are considered. The condition's own eligibility is
   * looked up by its internal ID in the context map.
   */
  protected void handlePossibleApplicableManualTriggers(final Context context,
      final PositionPartialResult positionPartialResult) {
    final PromotionConditionWrapper conditionWrapper = positionPartialResult.getConditionWrapper();
    final boolean isManualTriggerRelatedCondition = isManualTriggerRelatedCondition(context,
        conditionWrapper);
    if (!isManualTriggerRelatedCondition) {
      return;
    }

    final Long eligibilityID = conditionWrapper.getPromotionCondition()
        .getInternalEligibilityID();
    final EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext()
        .getPromotionConditionEligibilityMapByID().get(eligibilityID);

    // For an OR combination the earlier invalidation is overridden: the flag is set back to true
    // before the rebate is calculated.
    if (EligibilityUtils.isOrCombinationEligibility(eligibilityWrapper)) {
      positionPartialResult.setResultValid(true);
      calculatePositionPartialService.calculateRebate(context, positionPartialResult);
    }
  }

  /**
   * True when at least one manual eligibility is found for the condition.
   */
  protected boolean isManualTriggerRelatedCondition(final Context context,
      final PromotionConditionWrapper conditionWrapper) {
    List<ManualPromotionConditionEligibilitySO> manualEligibilities = EligibilityUtils
        .findManualEligibilitiesForCondition(context, conditionWrapper);

    return CollectionUtils.isNotEmpty(manualEligibilities);
  }

  /**
   * The result is prepared first because the empty-bucket check reads the line items that
   * preparation fills in. Rebate, points and interval count are reset only when items exist.
   */
  private void applyTransactionRule(final Context context, final PartialResult<?> partialResult) {

    TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;
    calculateTransactionPartialService.preparePartialResult(context, transactionPartialResult);

    if (partialResult.getLineItemSummaryResultBucket().isEmpty()) {
      PartialResultUtils.invalidateResult(partialResult, "No rebatable items are found");
      return;
    }

    transactionPartialResult.setRealIntervalCount(0);
    transactionPartialResult.setRebateAmount(NumberUtils.ZERO);
    transactionPartialResult.setAwardedPoints(NumberUtils.ZERO);
    final boolean hasPositionRelatedEligibility = PartialResultUtils
        .hasPositionRelatedEligibility(transactionPartialResult);

    if (hasPositionRelatedEligibility) {
      LOGGER.debug("[applyTransactionRule] PartialResult has position related eligbilities");
    }

    checkTransactionRule(context, transactionPartialResult, hasPositionRelatedEligibility);

    if (transactionPartialResult.isResultValid()) {
      // Rebate distribution runs before the result validators, so the validators see the
      // distributed rebate.
      if (transactionPartialResult.getRebateDistributionProcessor()
          .isTransactionRebateDistributionRequired()) {
        calculateTransactionPartialService.distributeRebate(context, transactionPartialResult);
      }

      validatePartialResult(context, partialResult);
    }
  }

  /**
   * Price derivation needs both a position-related eligibility and an expected eligibility.
   * Otherwise only a rebate can be calculated, and only when the discount applies and the rule
   * needs one. If neither holds, the result is left unchanged.
   */
  private void checkTransactionRule(Context context, TransactionPartialResult transactionPartialResult,
      boolean hasPositionRelatedEligibility) {
    CalculationRuleProcessor calculationRuleProcessor = transactionPartialResult.getCalculationRuleProcessor();
    if (hasPositionRelatedEligibility && !isEligibilityNotExpected(context, calculationRuleProcessor)) {
      calculateTransactionPartialService.applyPriceDerivationRule(context, transactionPartialResult);
    } else if (!calculationRuleProcessor.isDiscountNotApplicable()
        && calculationRuleProcessor.isTransactionRebateCalculationRequired()) {
      calculateTransactionPartialService.calculateRebate(context, transactionPartialResult);
    }
  }

  /**
   * @param context              The current calculation context
   * @param positionPartialResult positionPartialResult with PositionPartialResultBase
   * @throws CalculationLimitException if the condition limit is exceeded
   */
  private boolean processType03Coupons(final Context context,
      final PositionPartialResult positionPartialResult)
      throws CalculationLimitException {
    // Item sets are keyed by Long. A set with more than one item is treated as a type03 problem,
    // and maxVarianceSize tracks the largest such set. A positive limit and a non-null map are
    // both required, or the result is processed normally.
    final int limitType03Coupons = positionPartialResult.getLimitFromType03Coupons();
    final Map<Long, Set<String>> possibleItemsForItemDependentCoupons = positionPartialResult
        .getPossibleItemsForItemDependentCoupons();

    if (limitType03Coupons > 0 && possibleItemsForItemDependentCoupons != null) {
      int maxVarianceSize = 0;
      final Map<Long, Set<String>> type03ProblematicItems = new HashMap<>();

      final Set<Map.Entry<Long, Set<String>>> entrySet = possibleItemsForItemDependentCoupons
          .entrySet();
      for (Map.Entry<Long, Set<String>> entry : entrySet) {
        final Long key = entry.getKey();
        final Set<String> itemSet = entry.getValue();
        if (itemSet.size() > 1) {
          type03ProblematicItems.put(key, itemSet);
          maxVarianceSize = Math.max(maxVarianceSize, itemSet.size());
        }
      }

      if (type03ProblematicItems.isEmpty()) {
        // no type03 problem found
        return true;
      }

      // With a single position eligibility the variant size is forced to 1. Otherwise it is capped
      // by the type03 limit. For example, sets of sizes 3 and 2 with a limit of 2 give a size of
      // 2.
      if (eligibilityService.getPartialResultPositionEligibilitiesCount(positionPartialResult, false)
          == 1) {
        maxVarianceSize = 1;
      } else {
        maxVarianceSize = Math.min(maxVarianceSize, limitType03Coupons);
      }

      boolean hasType03ItemVariants = false;
      long loopCount = 1;
      // Only sets at least maxVarianceSize large generate variants, and only the number of
      // variants is used, as a multiplier. For example, 3 variants for one set and 1 for another
      // give a loopCount of 3.
      for (Map.Entry<Long, Set<String>> entry : type03ProblematicItems.entrySet()) {
        final Set<String> itemSet = entry.getValue();
        if (itemSet.size() >= maxVarianceSize) {
          final ArrayList<String[]> itemVariants = new ArrayList<>();
          CalculatorServiceUtils.prepareType03ItemVariants(itemVariants, new String[]{}, 0, 0,
              itemSet.toArray(new String[itemSet.size()]), maxVarianceSize);
          hasType03ItemVariants = true;
          loopCount *= itemVariants.size();
        }
      }

      if (!hasType03ItemVariants) {
        return true;
      }

      // The copies are calculated here. Returning false tells the caller not to apply the original
      // partial result.
      applyRule(context, positionPartialResult, loopCount);
      return false;
    }

    // no type03 limit or no item dependent coupons, so just process this
    // partial result
    return true;
  }

  /**
   * Each iteration copies the original, re-parses its eligibilities by the condition's internal
   * eligibility ID and calculates the copy. The check passes false, so a copy never expands into
   * type03 variants again. Valid copies are added to the valid list, and a limit exception ends
   * the loop.
   */
  private void applyRule(final Context context, final PositionPartialResult positionPartialResult,
      final long loopCount)
      throws CalculationLimitException {
    for (int i = 0; i < loopCount; i++) {
      final PositionPartialResult newPositionPartialResult = positionPartialResult
          .createCopy(context, true);

      final Long eligibilityId = newPositionPartialResult.getConditionWrapper()
          .getPromotionCondition().getInternalEligibilityID();
      newPositionPartialResult.parseEligibilities(eligibilityId);

      // coupons are checked again for the copy, without type03 processing
      if (prepareCoupons(context, newPositionPartialResult, false)) {
        applyRule(context, newPositionPartialResult);
      }
    }
  }

  /**
   * At most one validator invalidates the result. Validators that do not support it are skipped,
   * and an empty list leaves it unchanged.
   */
  protected void validatePartialResult(final Context context,
      final PartialResult<?> partialResult) {
    for (ResultValidator validator : resultValidators) {
      if (validator.supports(partialResult) && !validator.isPartialResultValid(context, partialResult)) {
        PartialResultUtils.invalidateResult(partialResult, validator.getInvalidationReason());
        break;
      }
    }
  }

  /**
   * supports() is asked with the condition wrapper, not the result. The first rejecting validator
   * invalidates the result and ends the check, and an empty list accepts every condition.
   */
  protected boolean isConditionValid(final Context context,
      final PartialResult<?> partialResult) {
    for (ConditionValidator validator : conditionValidators) {
      if (validator.supports(partialResult.getConditionWrapper()) &&
          !validator.isConditionValid(context, partialResult)){
        PartialResultUtils.invalidateResult(partialResult, validator.getInvalidationReason());
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the list held by this instance, so changes made through it affect later validation.
   */
  public List<ResultValidator> getResultValidators() {
    return resultValidators;
  }

  /**
   * Returns the instance's own list, so changes made through it affect which conditions
   * calculatePartialResult accepts.
   */
  public List<ConditionValidator> getConditionValidators() {
    return conditionValidators;
  }
}
