/*
 * Merges position-level promotion partial results into the running summary of a transaction. Each
 * partial result is first added to the current sequence list, then handled in one of two ways for
 * every trigger line item in its bucket: it earns frequent shopper points, or it produces retail
 * price modifiers. Each item then also gets reference rows, coupon rows and applied-interval
 * counts. An item result in the partial result is paired with the summary's own result for the
 * same line item key, called "global" here. That global result accumulates trigger quantities,
 * rebate amounts, used counts and modifier lists across conditions, and most modifier sequence
 * numbers are taken from the sizes of those lists. Coupon consumption, and manufacturer coupon
 * registration for rebates, happen once per partial result, after all of its items are processed.
 */
package com.mimetec.pricing_engine.core.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SequenceValues;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.RulePartialResultValues;
import com.mimetec.pricing_engine.common.result.ResultCustomizerService;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Summary handler for position conditions. It keeps a manufacturer coupon service of its own. The
 * other collaborators (transaction factories, result customizer, rebate validators) are held by
 * the base class and reached through its getters and the inherited rebateValidatorService field.
 */
public class PositionSummaryResultHandler extends AbstractSummaryResultHandler<PositionSummaryResult> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PositionSummaryResultHandler.class);
    /**
     * Used once per rebate partial result, after all of its items are processed, to register the
     * total rebate and the line items that contributed to it. Assigned only in the constructor.
     */
    private ManufacturerCouponService manufacturerCouponService;

    /**
     * constructor
     *
     * @param objectFactory
     * @param transactionFactory
     * @param internalTransactionFactory
     * @param resultCustomizer
     * @param rebateValidatorService
     * @param manufacturerCouponService
     */
    public PositionSummaryResultHandler(final PricingEngineObjectFactory objectFactory,
                                        final ITransactionFactory transactionFactory,
                                        final ITransactionFactory internalTransactionFactory,
                                        final ResultCustomizerService resultCustomizer,
                                        final RebateValidatorService rebateValidatorService,
                                        final ManufacturerCouponService manufacturerCouponService) {
        // Shared collaborators go to the base class; this class reaches them through
        // getInternalTransactionFactory, getTransactionFactory, getResultCustomizer and the
        // rebateValidatorService field.
        super(objectFactory, transactionFactory, internalTransactionFactory, resultCustomizer, rebateValidatorService);
        this.manufacturerCouponService = manufacturerCouponService;
    }

    /**
     * @param context
     * @param partialResult
     * @param summaryResult
     */
    @Override
    public void appendPartialResult(final Context context,
                                    final PartialResult<?> partialResult,
                                    final PositionSummaryResult summaryResult) {
        // Only PositionPartialResult instances are expected here; any other PartialResult type
        // would fail this cast with a ClassCastException before anything is appended.
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        SecureLogger.trace(LOGGER, "[appendPartialResult] Appending partialResult");
        positionPartialResult.logTrace(LOGGER);

        // append current partial result to the list
        summaryResult.getCurrentSequencePartialResults().add(positionPartialResult);

        // process Bonuspoints or rebate
        if (positionPartialResult.isBonusPointsCondition()) {
            // Bonus point conditions only create frequent shopper points modifiers and never touch
            // rebate amounts or retail price modifiers.
            appendBonusPointPartialResult(context, positionPartialResult, summaryResult);
        }
        else {
            // Every partial result that is not a bonus points condition is treated as a rebate,
            // including mix and match, virtual discount and external action rules, which are told
            // apart further down.
            appendRebatePartialResult(context, positionPartialResult, summaryResult);
        }

        // Runs after either branch, so the applied-interval count is recorded for points and
        // rebate conditions alike, keyed by eligibility and rule.
        updateConditionAppliedCount(positionPartialResult, summaryResult);
    }

    /**
     * @param context
     * @param partialResult
     * @param summaryResult
     */
    @SuppressWarnings("null")
    private void appendBonusPointPartialResult(final Context context,
                                               final PositionPartialResult partialResult,
                                               final PositionSummaryResult summaryResult) {
        // The same condition supplies the eligibility ID, rule ID and promotion ID for every
        // modifier and reference row created in this loop.
        PromotionConditionSO condition = partialResult.getConditionWrapper().getPromotionCondition();
        Configuration configuration = context.getConfiguration();
        // Factor that turns awarded points into the earned amount of each modifier. It is read
        // once per partial result and applied to every trigger item.
        BigDecimal pointsRating = configuration.getPointsRating();

        // Per line item quantities that were consumed by intervals that later failed.
        // computeUsedTriggerQuantity subtracts them, so reference rows only count quantity from
        // intervals that were really applied.
        Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForFailedIntervals =
                getUsedTriggerQuantityForFailedIntervals(partialResult);

        // Iterates the partial result's own bucket. Accumulated state is then written to the
        // matching global item result from the summary.
        for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
            // Non-trigger positions get nothing here: no points sum, no modifier and no reference
            // row.
            if (!lineItemSummaryResult.isTriggerPosition()) {
                continue;
            }

            // The global result is looked up by line item key and used without a null check, so
            // the summary bucket must already hold an entry for every trigger line item.
            LineItemSummaryResult globalLineItemSummaryResult =
                                                              getGlobalLineItemSummaryResult(summaryResult,
                                                                                             lineItemSummaryResult);
            List<FrequentShopperPointsModifier> globalUsedBonuspointConditions =
                                                                               globalLineItemSummaryResult
                                                                                       .getFrequentShopperPointsModifiers();
            // Passing false keeps lost trigger quantity out of the sequence values for points,
            // because only rebates track it.
            prepareTriggerValues(lineItemSummaryResult, globalLineItemSummaryResult, false);
            // The running points total of the line item grows by this condition's awarded points.
            // For example, a global sum of 10 plus 2.5 awarded gives 12.5.
            BigDecimal awardedPointsSum =
                                        NumberUtils.add(globalLineItemSummaryResult.getAwardedPointsSum(),
                                                        lineItemSummaryResult.getConditionValues()
                                                                             .getAwardedPoints());
            // Rounding uses the partial result's method and denomination and is applied to the
            // whole cumulative sum, not only to this condition's share, so earlier totals can
            // shift when a new condition is added.
            BigDecimal roundedAwardedPointsSum =
                                               CalculatorServiceUtils.roundConditionValue(awardedPointsSum,
                                                                                          partialResult.getRoundingMethod(),
                                                                                          partialResult.getRoundingDenomination());
            // Stored back on the global result, so the next points condition for the same line
            // item starts from this rounded value.
            globalLineItemSummaryResult.setAwardedPointsSum(roundedAwardedPointsSum);

            // A modifier is created when the validators allow the position, or when the awarded
            // points are non-zero. Non-zero points therefore produce a modifier even if a
            // validator refuses, and an allowed position produces a modifier even with zero
            // points.
            if ((isRebateAllowedForPosition(context, partialResult, lineItemSummaryResult))
                || (!NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getAwardedPoints()))) {
                createNewFrequentShopperPointsModifier(context,
                                                       partialResult,
                                                       condition,
                                                       pointsRating,
                                                       lineItemSummaryResult,
                                                       globalLineItemSummaryResult,
                                                       globalUsedBonuspointConditions);
            }
            else {
                // Skipped positions get no modifier, but their trigger values and the points sum
                // above have already been updated, and reference info below is still saved.
                SecureLogger.debug(LOGGER,
                                   "appendBonusPointPartialResult - Skip non-positive discount - condition={}, lineItemSummaryResult={}",
                                   condition,
                                   lineItemSummaryResult);
            }

            // store reference info
            BigDecimal usedTriggerQuantity = computeUsedTriggerQuantity(lineItemSummaryResult,
                                                                        usedTriggerQuantityForFailedIntervals);
            // Reference rows are written whether or not a modifier was created. saveReferenceInfo
            // itself ignores a used quantity that is not greater than zero.
            saveReferenceInfo(partialResult,
                              globalLineItemSummaryResult,
                              condition.getInternalEligibilityID(),
                              condition.getInternalRuleID(),
                              usedTriggerQuantity);
        }
        // CPN eligibility consumption
        partialResult.consumeCoupons();
    }

    /**
     * @param summaryResult
     * @param lineItemSummaryResult
     * @return
     */
    private LineItemSummaryResult
            getGlobalLineItemSummaryResult(final PositionSummaryResult summaryResult,
                                           final LineItemSummaryResult lineItemSummaryResult) {
        // Finds the summary-wide result for the same sale return line item. State accumulated
        // across conditions and sequences lives there, not in the per-partial-result bucket.
        return summaryResult.getLineItemSummaryResultBucket()
                            .getItemByLineItemKey(lineItemSummaryResult.getLineItem().getKey());
    }

    /**
     * @param context
     * @param partialResult
     * @param condition
     * @param pointsRating
     * @param lineItemSummaryResult
     * @param globalLineItemSummaryResult
     * @param globalUsedBonuspointConditions
     */
    private void createNewFrequentShopperPointsModifier(final Context context,
                                                        final PositionPartialResult partialResult,
                                                        final PromotionConditionSO condition,
                                                        final BigDecimal pointsRating,
                                                        final LineItemSummaryResult lineItemSummaryResult,
                                                        final LineItemSummaryResult globalLineItemSummaryResult,
                                                        final List<FrequentShopperPointsModifier> globalUsedBonuspointConditions) {
        // The eligibility must be present in the context map, because its type code is read
        // further down without a null check.
        EligibilityWrapper<?> eligibility =
                                          context.getPromotionConditionContext()
                                                 .getPromotionConditionEligibilityMapByID()
                                                 .get(condition.getInternalEligibilityID());

        // The modifier belongs to this sale return line item. Its key copies the line item's
        // business unit group, transaction and line item sequence number.
        SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
        // create new FrequentShopperPointsModifier
        FrequentShopperPointsModifier frequentShopperPointsModifier =
                                                                    getInternalTransactionFactory().createFrequentShopperPointsModifier();
        frequentShopperPointsModifier.getKey().setBusinessUnitGroupID(saleReturnLineItem.getKey().getBusinessUnitGroupID());
        frequentShopperPointsModifier.getKey().setTransactionID(saleReturnLineItem.getKey().getTransactionID());
        frequentShopperPointsModifier.getKey().setRetailTransactionLineItemSequenceNumber(saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        // The sequence number is the count of points modifiers already on the global item before
        // this one is added. The first gets 0, the next 1, and so on. A count above the short
        // range would wrap when cast.
        frequentShopperPointsModifier.getKey().setFrequentShopperPointsModifierSequenceNumber((short) globalUsedBonuspointConditions.size());
        // Eligibility and rule IDs link the modifier back to the condition. saveReferenceInfo and
        // updateCouponInfo use the same pair.
        frequentShopperPointsModifier.setPriceDerivationRuleEligibilityID(condition.getInternalEligibilityID());
        frequentShopperPointsModifier.setPriceDerivationRuleID(condition.getInternalRuleID());
        // Applied quantity is stored scaled to three decimal places.
        frequentShopperPointsModifier.setAppliedQuantity(GkMath.scaleBigDecimal(lineItemSummaryResult.getConditionValues()
                                                                                                     .getAppliedQuantity(),
                                                                                3));
        // The base amount for points is the actual trigger amount of this item under this
        // condition.
        frequentShopperPointsModifier.setComputationBaseAmount(lineItemSummaryResult.getConditionValues()
                                                                                    .getActualTriggerAmount());
        // Modifiers created by this engine are marked as not originating from an external system.
        frequentShopperPointsModifier.setExternalSystemOriginatorFlag(false);
        // The earned point count is scaled with the amount scaling of GkMath, not the
        // three-decimal quantity scaling used for applied quantity.
        frequentShopperPointsModifier.setFrequentShopperPointsEarnedCount(GkMath.scaleAmount(lineItemSummaryResult.getConditionValues()
                                                                                                                   .getAwardedPoints()));
        // Earned amount is awarded points times the points rating. For example, 150 points at a
        // rating of 0.01 gives 1.50. It is stored unrounded.
        BigDecimal frequentShopperPointsEarnedAmount =
                                                     NumberUtils.multiply(lineItemSummaryResult.getConditionValues()
                                                                                               .getAwardedPoints(),
                                                                          pointsRating);
        frequentShopperPointsModifier.setFrequentShopperPointsEarnedAmount(frequentShopperPointsEarnedAmount);
        frequentShopperPointsModifier.setPromotionID(condition.getPromotionID());
        // The type code may be null; the modifier then stores "-" instead.
        EligibilityType typeCode = eligibility.getEligibility().getTypeCode();
        // The same "-" fallback is used for retail price modifiers in prepareEligibility.
        frequentShopperPointsModifier.setEligibilityTypeCode(typeCode != null ? typeCode.value() : "-");
        // prepare pointsPercent
        BigDecimal percent =
                           partialResult.getCalculationRuleProcessor()
                                        .getPriceModificationPercent(condition.getRule(),
                                                                     partialResult,
                                                                     lineItemSummaryResult.getLineItem());

        // customize - callback before
        if (getResultCustomizer() != null) {
            // The customizer is called only when one is configured, and before the percentage is
            // set and the modifier is registered in any list. A percentage set by the customizer
            // is therefore overwritten by the computed one.
            getResultCustomizer().customizeFrequentShopperPointsModifier(context,
                                                                         frequentShopperPointsModifier,
                                                                         partialResult,
                                                                         lineItemSummaryResult);
        }
        // calculate result values
        frequentShopperPointsModifier.setPointsPercentage(percent);
        // add the new element to the list of all FrequentShopperPointsModifier per transaction
        globalUsedBonuspointConditions.add(frequentShopperPointsModifier);
        // ... and to item and position level lists
        saleReturnLineItem.getFrequentShopperPointsModifierList().add(frequentShopperPointsModifier);
        // The modifier is put in three lists: the global item list (whose size sets the next
        // sequence number), the sale return line item list, and the partial result's item list.
        lineItemSummaryResult.getFrequentShopperPointsModifiers().add(frequentShopperPointsModifier);

        // Coupon rows are keyed by this modifier's sequence number and condition IDs, so the
        // sequence number must be set before this call.
        updateCouponInfo(globalLineItemSummaryResult,
                         frequentShopperPointsModifier.getKey()
                                                      .getFrequentShopperPointsModifierSequenceNumber()
                                                      .shortValue(),
                         frequentShopperPointsModifier.getPriceDerivationRuleEligibilityID(),
                         frequentShopperPointsModifier.getPriceDerivationRuleID(),
                         partialResult);
    }

    /**
     * @param partialResult
     * @param lineItemSummaryResult
     * @param eligibilityID
     * @param ruleID
     * @param usedTriggerQuantity
     */
    private void
            saveReferenceInfo(final PartialResult<?> partialResult,
                              final LineItemSummaryResult lineItemSummaryResult,
                              final long eligibilityID,
                              final long ruleID,
                              final BigDecimal usedTriggerQuantity) {
        // Only a positive used quantity creates or updates a reference row. Zero or negative
        // quantities leave the list unchanged.
        if (NumberUtils.isGreaterZero(usedTriggerQuantity)) {
            SaleReturnLineItemModifierReference newReferenceRow = null;
            // The list belongs to the global item result, so rows persist and accumulate across
            // every condition applied to this line item.
            List<SaleReturnLineItemModifierReference> modfierReferenceList = lineItemSummaryResult.getSaleReturnLineItemModifierReference();

            // Looks for an existing row with the same line item sequence number, eligibility ID
            // and rule ID. Promotion ID is not compared, and the first match ends the search.
            for (SaleReturnLineItemModifierReference modifierReference : modfierReferenceList) {
                // try to find by key
                SaleReturnLineItemModifierReference.Key key = modifierReference.getKey();
                if ((key.getRetailTransactionLineItemSequenceNumber().equals(lineItemSummaryResult.getLineItem().getKey().getRetailTransactionLineItemSequenceNumber()))
                        && (key.getPriceDerivationRuleEligibilityID().equals(eligibilityID))
                        && (key.getPriceDerivationRuleID().equals(ruleID))) {
                    newReferenceRow = modifierReference;
                    break;
                }
            }

            // With no matching row, a new one is created from the line item key and the
            // condition's promotion ID, then appended to the list so later calls find it.
            if (newReferenceRow == null) {
                // create new one if not found
                newReferenceRow = getTransactionFactory().createSaleReturnLineItemModifierReference();
                newReferenceRow.getKey()
                               .setBusinessUnitGroupID(lineItemSummaryResult.getLineItem()
                                                                            .getKey()
                                                                            .getBusinessUnitGroupID());
                newReferenceRow.getKey()
                               .setTransactionID(lineItemSummaryResult.getLineItem()
                                                                      .getKey()
                                                                      .getTransactionID());
                newReferenceRow.getKey()
                               .setRetailTransactionLineItemSequenceNumber(lineItemSummaryResult.getLineItem()
                                                                                                .getKey()
                                                                                                .getRetailTransactionLineItemSequenceNumber());
                newReferenceRow.getKey().setPriceDerivationRuleEligibilityID(eligibilityID);
                newReferenceRow.getKey().setPriceDerivationRuleID(ruleID);
                Long promotionID = partialResult.getConditionWrapper().getPromotionCondition().getPromotionID();
                newReferenceRow.getKey().setPromotionID(promotionID);
                modfierReferenceList.add(newReferenceRow);
            }

            // Quantity accumulates on the row. For example, an existing 2 plus a used 1.5 gives
            // 3.5.
            BigDecimal referenceQuantity = NumberUtils.add(newReferenceRow.getReferenceQuantity(),
                                                           usedTriggerQuantity);
            // The accumulated reference quantity is kept at three decimal places, like applied
            // quantities on modifiers.
            newReferenceRow.setReferenceQuantity(GkMath.scaleBigDecimal(referenceQuantity, 3));
        }
    }

    /**
     * @param context
     * @param partialResult
     * @param summaryResult
     */
    @SuppressWarnings("null")
    protected void appendRebatePartialResult(final Context context,
                                             final PositionPartialResult partialResult,
                                             final PositionSummaryResult summaryResult) {
        // Supplies the eligibility and rule IDs for every reference row saved in the loop below.
        PromotionConditionSO condition = partialResult.getConditionWrapper().getPromotionCondition();

        // list of mix and match matching items - just for linking with price modifiers
        Map<MatchingItemSO, Short> matchingItemSequenceMap = new HashMap<>();
        // Shared across all items of this partial result, so a matching item keeps one modifier
        // sequence number on every line item that uses it.
        Short currentMatchingItemSequence = (short) 0;

        // Quantities consumed by failed intervals, subtracted per line item before reference rows
        // are saved.
        Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForFailedIntervals =
                getUsedTriggerQuantityForFailedIntervals(partialResult);

        // list of items used in actual promotion - needed for manufacturer coupon
        List<RetailTransactionLineItem.Key> itemsUsedInCalculation = new ArrayList<>();

        // Store total rebate amount for the position - needed for manufacturer coupon
        BigDecimal totalRebateAmount = NumberUtils.ZERO;

        // foreach item in result
        for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
            // Non-trigger positions are skipped entirely: no trigger values, no modifier, no
            // reference row.
            if (!lineItemSummaryResult.isTriggerPosition()) {
                continue;
            }

            // Global result for the same line item. Rebate amounts, counts and modifier lists
            // accumulate on it across conditions.
            LineItemSummaryResult globalLineItemSummaryResult =
                                                              getGlobalLineItemSummaryResult(summaryResult,
                                                                                             lineItemSummaryResult);

            // increase the trigger values and used count for line item
            prepareTriggerValues(lineItemSummaryResult, globalLineItemSummaryResult, true);

            // Read after prepareTriggerValues and used below to gather the rebate total for the
            // manufacturer coupon.
            LineItemSummaryValues conditionValues = lineItemSummaryResult.getConditionValues();

            // Because of short-circuiting, the validators only run for items with an applied count
            // above zero.
            boolean isRebateAllowed = isRebateAllowedForPosition(context, partialResult, lineItemSummaryResult);

            // A refused item gets no modifier and adds nothing to the rebate total, but its
            // trigger values were already accumulated and its reference info is still saved below.
            if (isRebateAllowed) {
                // handleRebate returns the advanced mix and match counter, which carries on to the
                // next item.
                currentMatchingItemSequence =
                                            handleRebate(context,
                                                         partialResult,
                                                         matchingItemSequenceMap,
                                                         currentMatchingItemSequence,
                                                         lineItemSummaryResult,
                                                         globalLineItemSummaryResult);
                // handle total rebate amount and items used in calculation - needed
                // for manufacturer coupon
                if (conditionValues.getRebateAmount() != null) {
                    // Only items with a non-null rebate amount count towards the manufacturer
                    // coupon total and item list.
                    totalRebateAmount = NumberUtils.add(totalRebateAmount, conditionValues.getRebateAmount());

                    // Prevents the same line item key from being listed twice.
                    if (!itemsUsedInCalculation.contains(lineItemSummaryResult.getRetailTransactionLineItemKey())) {
                        itemsUsedInCalculation.add(lineItemSummaryResult.getRetailTransactionLineItemKey());
                    }
                }
            }
            // The larger of the mix and match and eligible used quantities, minus any quantity
            // from failed intervals.
            BigDecimal usedTriggerQuantity = computeUsedTriggerQuantity(lineItemSummaryResult,
                                                                        usedTriggerQuantityForFailedIntervals);

            // store reference info
            saveReferenceInfo(partialResult,
                              globalLineItemSummaryResult,
                              condition.getInternalEligibilityID(),
                              condition.getInternalRuleID(),
                              usedTriggerQuantity);

        }

        // After the loop we have total rebate amount and list of items used in
        // calculation - we can register manufacturer coupon eligibility usage
        manufacturerCouponService.commitMonufacturerCouponPartialResult(context,
                                                                        partialResult,
                                                                        totalRebateAmount,
                                                                        itemsUsedInCalculation);

        // CPN eligibility consumption - after all items
        partialResult.consumeCoupons();
    }

    /**
     * @param context
     * @param partialResult
     * @param matchingItemSequenceMap
     * @param currentMatchingItemSequence
     * @param lineItemSummaryResult
     * @param globalLineItemSummaryResult
     * @return
     */
    private Short handleRebate(final Context context,
                               final PositionPartialResult partialResult,
                               final Map<MatchingItemSO, Short> matchingItemSequenceMap,
                               final Short currentMatchingItemSequence,
                               final LineItemSummaryResult lineItemSummaryResult,
                               final LineItemSummaryResult globalLineItemSummaryResult) {
        // Unchanged unless a mix and match rule assigns new matching item sequence numbers.
        Short matchingItemSequence = currentMatchingItemSequence;

        // set applied count for line item summarized on position
        globalLineItemSummaryResult.setAppliedCount(lineItemSummaryResult.getAppliedCount());
        // In order to make sure real number of used items is taken into account
        globalLineItemSummaryResult.setCalculationBaseAmount(lineItemSummaryResult.getCalculationBaseAmount());

        // increase the rebate amount for line item
        prepareRebateAmountInSequence(lineItemSummaryResult, globalLineItemSummaryResult);

        // The rule decides between one modifier per applied matching item and a single modifier
        // for the whole item.
        PromotionConditionRuleSO rule = partialResult.getConditionRule();
        // A mix and match rule creates one modifier per applied matching item, each with its own
        // condition values; any other rule creates one modifier from the item's overall condition
        // values.
        if (RuleTypeEnum.MM.is(rule.getTypeCode())) {
            // create Modifiers for MixAndMatch rule
            matchingItemSequence =
                                 createRetailPriceModifiersForMixAndMatchRule(context,
                                                                              partialResult,
                                                                              matchingItemSequenceMap,
                                                                              matchingItemSequence,
                                                                              lineItemSummaryResult,
                                                                              globalLineItemSummaryResult,
                                                                              rule);
        }
        else {
            // create standard Modifier
            LineItemSummaryValues conditionValues = lineItemSummaryResult.getConditionValues();
            // The created modifier is not needed here, so the return value is ignored.
            createRetailPriceModifier(context,
                                      partialResult,
                                      lineItemSummaryResult,
                                      conditionValues,
                                      globalLineItemSummaryResult,
                                      rule);
        }

        // Returned so the caller can pass the counter on to the next trigger item.
        return matchingItemSequence;
    }

    /**
     * @param partialResult
     * @return
     */
    private Map<SaleReturnLineItem.Key, BigDecimal>
            getUsedTriggerQuantityForFailedIntervals(final PositionPartialResult partialResult) {
        // Assumes the partial result carries RulePartialResultValues; if it is absent, the map
        // read below fails.
        RulePartialResultValues rulePartialResultValues =
                                                        (RulePartialResultValues) partialResult.getCustomPartialResultValue(RulePartialResultValues.class);
        // Map from line item key to the trigger quantity used by failed intervals. Line items
        // without an entry had no such quantity.
        Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForFailedIntervals =
                                                                   rulePartialResultValues.getUsedTriggerQuantityForFailedIntervals();
        return usedTriggerQuantityForFailedIntervals;
    }

    /**
     * @param lineItemSummaryResult
     * @param usedTriggerQuantityForFailedIntervals
     */
    private BigDecimal computeUsedTriggerQuantity(final LineItemSummaryResult lineItemSummaryResult,
                                                  final Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForFailedIntervals) {
        // get used trigger quantity...
        BigDecimal mixAndMatchUsedQuantity =
                                           lineItemSummaryResult.getMixAndMatchResult().getUsedConditionTriggerQuantity();
        // Both quantities are compared, because mix and match tracking may record more usage than
        // the eligible trigger quantity.
        BigDecimal usedEligibleTriggerQuantity =
                                               lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity();
        // ...the bigger of these
        BigDecimal usedTriggerQuantity =
                                       NumberUtils.compareBD(mixAndMatchUsedQuantity, usedEligibleTriggerQuantity) > 0 ? mixAndMatchUsedQuantity
                                                                                                                       : usedEligibleTriggerQuantity;
        // remove quantity used in failed intervals
        BigDecimal notAppliedUsedTriggerQuantity =
                                                 usedTriggerQuantityForFailedIntervals.get(lineItemSummaryResult.getLineItem()
                                                                                                                .getKey());
        // Example: a mix and match quantity of 3 against an eligible quantity of 2 gives 3; with 1
        // used in failed intervals the result is 2. Items missing from the map keep the larger
        // value.
        if (notAppliedUsedTriggerQuantity != null) {
            // The result is not clamped, so it can drop to zero or below. saveReferenceInfo then
            // skips it.
            usedTriggerQuantity = NumberUtils.subtract(usedTriggerQuantity, notAppliedUsedTriggerQuantity);
        }
        return usedTriggerQuantity;
    }

    /**
     * @param context
     * @param partialResult
     * @param matchingItemSequenceMap
     * @param currentMatchingItemSequence
     * @param lineItemSummaryResult
     * @param globalLineItemSummaryResult
     * @param rule
     * @return
     */
    protected Short
            createRetailPriceModifiersForMixAndMatchRule(final Context context,
                                                         final PositionPartialResult partialResult,
                                                         final Map<MatchingItemSO, Short> matchingItemSequenceMap,
                                                         final Short currentMatchingItemSequence,
                                                         final LineItemSummaryResult lineItemSummaryResult,
                                                         final LineItemSummaryResult globalLineItemSummaryResult,
                                                         final PromotionConditionRuleSO rule) {
        // Reassigned for each applied matching item; only the last one is kept in scope.
        RetailPriceModifier retailPriceModifier;
        // Advanced each time a matching item is seen for the first time in this partial result.
        Short matchingItemSequence = currentMatchingItemSequence;
        // Matching items are visited in the partial result's order. That order fixes which
        // sequence number each newly seen matching item gets.
        for (MatchingItemSO matchingItem : partialResult.getMixAndMatchItems()) {
            // Only matching items actually applied to this line item produce a modifier.
            if (lineItemSummaryResult.getMixAndMatchResult().getAppliedMixAndMatchItems()
                                     .contains(matchingItem)) {
                // Each matching item carries its own condition values, so applied quantity and
                // rebate amount differ per modifier.
                LineItemSummaryValues conditionValues =
                                                      lineItemSummaryResult.getMixAndMatchResult().getMatchingItemConditionValues()
                                                                           .get(matchingItem);
                // create and register modifier
                retailPriceModifier =
                                    createRetailPriceModifier(context,
                                                              partialResult,
                                                              lineItemSummaryResult,
                                                              conditionValues,
                                                              globalLineItemSummaryResult,
                                                              rule);
                // make sequence number to link with matching item
                matchingItemSequence =
                                     setRetailPriceModifierSequenceNumber(matchingItemSequenceMap,
                                                                          matchingItemSequence,
                                                                          matchingItem,
                                                                          retailPriceModifier);

                // update calculation method and modification percent
                ReductionMethodMixAndMatch reductionMethod = matchingItem.getReductionMethodCode();
                // The calculation method code comes from the matching item's reduction method, or
                // is null when it has none.
                if (reductionMethod != null) {
                    retailPriceModifier.setCalculationMethodCode(reductionMethod.value());
                }
                else {
                    retailPriceModifier.setCalculationMethodCode(null);
                }
                // The percentage from prepareCalculationMethod is replaced: percent-rebate
                // matching items use their own modification percent, and all others get zero.
                if (ReductionMethodMixAndMatchEnum.REBATE_PERCENT.is(reductionMethod)) {
                    retailPriceModifier.setPercent(matchingItem.getPriceModificationPercent());
                }
                else {
                    retailPriceModifier.setPercent(NumberUtils.ZERO);
                }
            }
        }
        // The counter after all matching items for this line item, passed back to the next item.
        return matchingItemSequence;
    }

    /**
     * @param matchingItemSequenceMap
     * @param currentMatchingItemSequence
     * @param matchingItem
     * @param retailPriceModifier
     * @return
     */
    protected Short setRetailPriceModifierSequenceNumber(final Map<MatchingItemSO, Short> matchingItemSequenceMap,
                                                         final Short currentMatchingItemSequence,
                                                         final MatchingItemSO matchingItem,
                                                         final RetailPriceModifier retailPriceModifier) {
        // Null means this matching item has not yet received a number in this partial result.
        Short matchingItemSequence = matchingItemSequenceMap.get(matchingItem);
        Short nextSequence = currentMatchingItemSequence;
        // Example: with the counter at 0, a new item A gets 0 and the counter returns 1; a new
        // item B then gets 1 and returns 2; A seen again on another line keeps 0 and the counter
        // stays 2.
        if (matchingItemSequence == null) {
            Short previousSequence = currentMatchingItemSequence;
            nextSequence = (short) (nextSequence + 1);
            matchingItemSequenceMap.put(matchingItem, previousSequence);
        }

        // Replaces the count-based sequence number set in prepareRetailPriceModifier with the
        // number tied to the matching item.
        retailPriceModifier.getKey()
                           .setRetailPriceModifierSequenceNumber(matchingItemSequenceMap.get(matchingItem));
        return nextSequence;
    }

    /**
     * @param context
     * @param partialResult
     * @param lineItemSummaryResult
     * @param conditionValues
     * @param globalLineItemSummaryResult
     * @param rule
     * @return
     */
    protected RetailPriceModifier createRetailPriceModifier(final Context context,
                                                            final PositionPartialResult partialResult,
                                                            final LineItemSummaryResult lineItemSummaryResult,
                                                            final LineItemSummaryValues conditionValues,
                                                            final LineItemSummaryResult globalLineItemSummaryResult,
                                                            final PromotionConditionRuleSO rule) {
        // Global list of retail price modifiers for the line item. Its size and last element drive
        // the key sequence number and the extended amount chain.
        List<RetailPriceModifier> globalUsedRebateConditions = globalLineItemSummaryResult.getRetailPriceModifiers();
        // Points modifiers on the same line item, counted into the shared sequence number range.
        List<FrequentShopperPointsModifier> globalUsedBonuspointConditions =
                                                                           globalLineItemSummaryResult.getFrequentShopperPointsModifiers();
        // The new modifier is also added to this sale return line item's own modifier list.
        SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
        // Condition supplying the promotion ID and eligibility ID for prepareEligibility.
        PromotionConditionSO condition = partialResult.getConditionWrapper().getPromotionCondition();

        // Creates the modifier with its key, IDs, applied quantity, rounding, amount and extra
        // amount. The steps below depend on those values.
        RetailPriceModifier retailPriceModifier =
                                                prepareRetailPriceModifier(context,
                                                                           partialResult,
                                                                           rule,
                                                                           lineItemSummaryResult,
                                                                           conditionValues,
                                                                           globalUsedRebateConditions,
                                                                           globalUsedBonuspointConditions);
        // Must run after amount and extra amount are set and before the modifier is added to the
        // global list, so that the previous modifier, not this one, is the base.
        // prepareAdjustmentMethod then compares the two extended amounts set here.
        prepareExtendedAmount(retailPriceModifier, lineItemSummaryResult, globalUsedRebateConditions);
        // prepare calculation method
        prepareCalculationMethod(context, partialResult, rule, lineItemSummaryResult, retailPriceModifier);
        // prepare adjustment method
        prepareAdjustmentMethod(retailPriceModifier, lineItemSummaryResult);
        // prepare eligibility details
        prepareEligibility(context, condition, retailPriceModifier);
        // call back to customizer
        getResultCustomizer().customizeRetailPriceModifier(context,
                                                           retailPriceModifier,
                                                           partialResult,
                                                           globalLineItemSummaryResult);
        // add the new element to the list of all retail price modifiers per transaction
        globalUsedRebateConditions.add(retailPriceModifier);
        // add the new element to the list of retail price modifiers on transaction line item
        saleReturnLineItem.getRetailPriceModifierList().add(retailPriceModifier);
        // Added to the transaction list, the line item list and the partial result's item list.
        // The global list size feeds the next modifier's sequence number and extended amount base.
        lineItemSummaryResult.getRetailPriceModifiers().add(retailPriceModifier);

        // Coupon rows take the modifier's current key sequence number and condition IDs.
        updateCouponInfo(globalLineItemSummaryResult,
                         retailPriceModifier.getKey()
                                            .getRetailPriceModifierSequenceNumber()
                                            .shortValue(),
                         retailPriceModifier.getPriceDerivationRuleEligibilityID(),
                         retailPriceModifier.getPriceDerivationRuleID(),
                         partialResult);
        // Returned so mix and match handling can adjust the sequence number, method code and
        // percentage afterwards.
        return retailPriceModifier;
    }

    /**
     * @param context
     * @param partialResult
     * @param lineItemSummaryResult
     * @return
     */
    private boolean isRebateAllowedForPosition(final Context context,
                                               final PositionPartialResult partialResult,
                                               final LineItemSummaryResult lineItemSummaryResult) {
        // Allowed only when the item was applied at least once and both the line item rebate
        // validators (given the rebate and actual trigger amounts) and the general rebate
        // validators agree.
        return lineItemSummaryResult.getAppliedCount() > 0
                && rebateValidatorService.executeLineItemRebateValidators(context,
                                                                          partialResult,
                                                                          lineItemSummaryResult,
                                                                          lineItemSummaryResult.getConditionValues()
                                                                                               .getRebateAmount(),
                                                                          lineItemSummaryResult.getConditionValues()
                                                                                               .getActualTriggerAmount())
                && rebateValidatorService.executeRebateValidators(context,
                                                                  partialResult,
                                                                  lineItemSummaryResult);
    }

    /**
     * @param context
     * @param condition
     * @param retailPriceModifier
     */
    private void prepareEligibility(final Context context,
                                    final PromotionConditionSO condition,
                                    final RetailPriceModifier retailPriceModifier) {
        // eligibility details
        EligibilityWrapper<?> eligibility =
                                          context.getPromotionConditionContext()
                                                 .getPromotionConditionEligibilityMapByID()
                                                 .get(condition.getInternalEligibilityID());
        // The eligibility is taken from the context by internal eligibility ID and must exist.
        EligibilityType typeCode = eligibility.getEligibility().getTypeCode();
        // A missing type code is stored as "-".
        retailPriceModifier.setEligibilityTypeCode(typeCode != null ? typeCode.value() : "-");
        // Promotion ID is copied from the condition.
        retailPriceModifier.setPromotionID(condition.getPromotionID());
    }

    /**
     * @param retailPriceModifier
     * @param lineItemSummaryResult
     */
    private void prepareAdjustmentMethod(final RetailPriceModifier retailPriceModifier,
                                         final LineItemSummaryResult lineItemSummaryResult) {
        // Return items reverse the meaning of the comparison below.
        boolean isReturnItem = lineItemSummaryResult.getLineItem().isReturnLineItem();

        BigDecimal extendedAmountBeforeModification = retailPriceModifier.getExtendedAmountBeforeModification();
        BigDecimal extendedAmountAfterModification = retailPriceModifier.getExtendedAmountAfterModification();

        // Both extended amounts must be non-null for compareTo; prepareExtendedAmount sets them
        // beforehand.
        int compareResult = extendedAmountBeforeModification.compareTo(extendedAmountAfterModification);
        // Sale item 10.00 to 8.00: the comparison is positive, giving DECREASE. Return item 10.00
        // to 8.00: INCREASE. With equal amounts a sale item gets DECREASE and a return item gets
        // INCREASE.
        if ((!isReturnItem && (compareResult < 0)) || isReturnItem && (compareResult >= 0)) {
            retailPriceModifier.setAdjustmentMethodCode(AdjustmentMethodCodeEnum.INCREASE.value());
        }
        else {
            retailPriceModifier.setAdjustmentMethodCode(AdjustmentMethodCodeEnum.DECREASE.value());
        }
    }

    /**
     * @param context
     * @param partialResult
     * @param rule
     * @param lineItemSummaryResult
     * @param retailPriceModifier
     */
    private void prepareCalculationMethod(final Context context,
                                          final PositionPartialResult partialResult,
                                          final PromotionConditionRuleSO rule,
                                          final LineItemSummaryResult lineItemSummaryResult,
                                          final RetailPriceModifier retailPriceModifier) {
        // Null-tolerant so the manual rule lookup and percentage calculation can run without an
        // item result.
        RetailTransactionLineItem.Key lineItemKey = (lineItemSummaryResult != null) ? lineItemSummaryResult.getRetailTransactionLineItemKey() : null;
        SaleReturnLineItem lineItem = (lineItemSummaryResult != null) ? lineItemSummaryResult.getLineItem() : null;

        // A rebate rule found for this line item in the context overrides the condition's own rule
        // when computing the percentage.
        PromotionConditionRuleSO manualRule =
                                            PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult,
                                                                                                 context,
                                                                                                 lineItemKey);
        // Falls back to the condition rule when no manual rule is found.
        PromotionConditionRuleSO promotionConditionRuleSO = manualRule != null ? manualRule : rule;
        BigDecimal percent =
                           partialResult.getCalculationRuleProcessor()
                                        .getPriceModificationPercent(promotionConditionRuleSO, partialResult, lineItem);
        // For mix and match rules this value is later replaced by the matching item's percentage
        // or zero.
        retailPriceModifier.setPercent(percent);
    }

    /**
     * @param context
     * @param partialResult
     * @param rule
     * @param lineItemSummaryResult
     * @param conditionValues
     * @param globalUsedRebateConditions
     * @param globalUsedBonuspointConditions
     * @return
     */
    private RetailPriceModifier
            prepareRetailPriceModifier(final Context context,
                                       final PositionPartialResult partialResult,
                                       final PromotionConditionRuleSO rule,
                                       final LineItemSummaryResult lineItemSummaryResult,
                                       final LineItemSummaryValues conditionValues,
                                       final List<RetailPriceModifier> globalUsedRebateConditions,
                                       final List<FrequentShopperPointsModifier> globalUsedBonuspointConditions) {
        // The wrapper supplies the promotion sequence and manual trigger addend as well as the
        // condition.
        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
        // Key of the line item, copied into the modifier key.
        SaleReturnLineItem.Key key = saleReturnLineItem.getKey();
        // create new RetailPriceModifier
        RetailPriceModifier retailPriceModifier =
                                                getInternalTransactionFactory().createRetailPriceModifier();
        // register base amount (real used items)
        retailPriceModifier.setCalculationBaseAmount(lineItemSummaryResult.getCalculationBaseAmount());
        // Retail price and points modifiers share one sequence range per line item. For example, 2
        // existing price modifiers and 1 points modifier give 3.
        prepareRetailPriceModifierKey(retailPriceModifier,
                                      key,
                                      (short) (globalUsedRebateConditions.size() + globalUsedBonuspointConditions.size()));
        // Same eligibility and rule ID pair used for reference rows and coupon rows.
        retailPriceModifier.setPriceDerivationRuleEligibilityID(condition.getInternalEligibilityID());
        retailPriceModifier.setPriceDerivationRuleID(condition.getInternalRuleID());
        // Records the promotion sequence the condition was processed in.
        retailPriceModifier.setPromotionSequence(conditionWrapper.getSequence());
        // Applied quantity comes from the given condition values, which for mix and match rules
        // are the matching item's values, scaled to three decimals.
        retailPriceModifier.setAppliedQuantity(GkMath.scaleBigDecimal(conditionValues.getAppliedQuantity(),
                                                                      3));
        // Marked as engine-created, the same as points modifiers.
        retailPriceModifier.setExternalSystemOriginatorFlag(false);
        // The unrounded rebate amount for these condition values.
        BigDecimal conditionRebateAmount = conditionValues.getRebateAmount();
        // Rounded with the partial result's rounding method and denomination before it becomes
        // amount or extra amount.
        BigDecimal roundedConditionRebateAmount =
                                                CalculatorServiceUtils.roundConditionValue(conditionRebateAmount,
                                                                                           partialResult.getRoundingMethod(),
                                                                                           partialResult.getRoundingDenomination());
        // The rounding difference is kept at five decimal places.
        BigDecimal roundingAmount = GkMath.scaleBigDecimal(conditionValues.getRebateRoundingAmount(), 5);
        retailPriceModifier.setRoundingAmount(roundingAmount);

        // Stays null unless the rule modifies the price directly.
        BigDecimal newPrice = null;
        // The rebate view of the rule is derived only to find its price modification method.
        RebatePromotionConditionRuleSO rebatePromotionConditionRule =
                                                                    PromotionConditionRuleUtils.getRebatePromotionConditionRuleSO(rule);
        PriceModificationMethod priceModificationMethod =
                                                        PromotionConditionRuleUtils.getPriceModificationMethod(rebatePromotionConditionRule);
        // Only price conditions copy the new price from the item result.
        if (PromotionConditionRuleUtils.isPriceCondition(priceModificationMethod)) {
            newPrice = lineItemSummaryResult.getNewPrice();
        }
        // Set even when null, so non-price modifiers carry no new price.
        retailPriceModifier.setNewPrice(newPrice);

        // Calculate Amount and ExtraAmount
        calculateAmountAndExtraAmount(context, rule, retailPriceModifier, roundedConditionRebateAmount);

        // set triggerSequenceNumber by using triggerSequenceAddend
        prepareManualTriggerAddend(context, lineItemSummaryResult, conditionWrapper, retailPriceModifier);
        // Returned to createRetailPriceModifier, which completes the extended amounts, methods and
        // eligibility details.
        return retailPriceModifier;
    }

    /**
     * @param context
     * @param rule
     * @param retailPriceModifier
     * @param roundedConditionRebateAmount
     */
    private void calculateAmountAndExtraAmount(final Context context,
                                               final PromotionConditionRuleSO rule,
                                               final RetailPriceModifier retailPriceModifier,
                                               final BigDecimal roundedConditionRebateAmount) {
        // External action rules never change amounts; both fields are zero.
        if (rule instanceof ExternalActionPromotionConditionRuleSO) {
            // For ExternalActionPromotionConditionRuleSO, always set to 0
            retailPriceModifier.setAmount(NumberUtils.ZERO);
            retailPriceModifier.setExtraAmount(NumberUtils.ZERO);
        }
        else {
            // The positive rebate is negated so it lowers the extended amount. For example, a 1.50
            // rebate becomes -1.50.
            BigDecimal rebateAmount = GkMath.scaleAmount(roundedConditionRebateAmount.negate());
            // A virtual discount goes to extra amount and its rule is registered in the promotion
            // condition context by internal rule ID.
            if (PromotionConditionRuleUtils.isVirtualDiscount(rule)) {
                // Virtual Discount - register rule in context
                retailPriceModifier.setAmount(NumberUtils.ZERO);
                // The amount stays zero, so the virtual discount only shows in the extra amount.
                retailPriceModifier.setExtraAmount(rebateAmount);
                // Registering the same rule ID again passes the same rule each time.
                context.getPromotionConditionContext()
                       .addVirtualDiscount(rule.getInternalRuleID(), rule);
            }
            else if (PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(rule)) {
                // fill amount or extra amount according to the condition type
                retailPriceModifier.setAmount(rebateAmount);
                // Cash monetary discounts put the rebate in amount and nothing in extra amount.
                retailPriceModifier.setExtraAmount(NumberUtils.ZERO);
            }
            else {
                // Every other rebate method puts the rebate in extra amount. Both fields still add
                // into the extended amount after modification.
                retailPriceModifier.setAmount(NumberUtils.ZERO);
                retailPriceModifier.setExtraAmount(rebateAmount);
            }
        }
    }

    /**
     * @param context
     * @param lineItemSummaryResult
     * @param conditionWrapper
     * @param retailPriceModifier
     */
    private void
            prepareManualTriggerAddend(final Context context,
                                       final LineItemSummaryResult lineItemSummaryResult,
                                       final PromotionConditionWrapper conditionWrapper,
                                       final RetailPriceModifier retailPriceModifier) {
        // Only conditions with a manual trigger addend get a trigger sequence number.
        if (conditionWrapper.getManualTriggerAddend() != null) {
            List<SaleReturnLineItemPromotionTrigger> triggers =
                                                              context.getTransactionAnalyzerContext()
                                                                     .getPromotionManualTriggerPositionRelevantForLineItem(lineItemSummaryResult.getRetailTransactionLineItemKey());
            // A null trigger list is logged as a warning. An empty list, or one with no matching
            // addend, leaves the trigger sequence number unset without a warning.
            if (triggers != null) {
                for (SaleReturnLineItemPromotionTrigger trigger : triggers) {
                    // The first trigger whose addend equals the condition's addend provides the
                    // sequence number.
                    if (conditionWrapper.getManualTriggerAddend()
                                        .equals(trigger.getTriggerSequenceAddend())) {
                        // Links the modifier to the manual trigger row of this line item.
                        retailPriceModifier.setTriggerSequenceNumber(trigger.getKey()
                                                                            .getTriggerSequenceNumber());

                        // first match wins
                        return;
                    }
                }
            }
            else {
                // The warning names the item key and addend, so missing trigger data can be
                // traced.
                LOGGER.warn("[prepareRetailPriceModifier] No matching manual trigger found for item key: {} and manual triger addend: {}",
                            lineItemSummaryResult.getRetailTransactionLineItemKey(),
                            conditionWrapper.getManualTriggerAddend());
            }
        }
    }

    /**
     * @param retailPriceModifier
     * @param lineItemSummaryResult
     * @param globalUsedRebateConditions
     */
    protected void
            prepareExtendedAmount(final RetailPriceModifier retailPriceModifier,
                                  final LineItemSummaryResult lineItemSummaryResult,
                                  final List<RetailPriceModifier> globalUsedRebateConditions) {
        // extended amount
        final int size = globalUsedRebateConditions.size();
        // Index of the most recent modifier on this line item; only read when the list is not
        // empty.
        final int index = size - 1;
        // The global list does not yet hold the new modifier, so this is the previous one.
        final RetailPriceModifier modifier = globalUsedRebateConditions.isEmpty() ? null
                                                                                 : globalUsedRebateConditions.get(index);
        final BigDecimal extendedAmountBeforeModification;
        if (modifier != null) {
            // Modifiers chain: each starts where the previous one ended.
            extendedAmountBeforeModification = modifier.getExtendedAmountAfterModification();
        }
        else {
            // The first modifier on the line item starts from the actual trigger amount. For
            // example, a trigger amount of 20.00 with -2.00 gives 18.00, and the next modifier
            // starts from 18.00.
            extendedAmountBeforeModification = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
        }

        retailPriceModifier.setExtendedAmountBeforeModification(extendedAmountBeforeModification);

        // Amount and extra amount were already set by calculateAmountAndExtraAmount, so both are
        // included.
        BigDecimal extraAmount = retailPriceModifier.getExtraAmount();
        BigDecimal amount = retailPriceModifier.getAmount();
        // After = before + amount + extra amount. Since one of the two is usually zero, only the
        // non-zero part shifts the total.
        BigDecimal extendedAmountAfterModification =
                                                   NumberUtils.add(NumberUtils.add(extendedAmountBeforeModification,
                                                                                   amount),
                                                                   extraAmount);
        // The next modifier on this line item will read this value as its starting amount.
        retailPriceModifier.setExtendedAmountAfterModification(extendedAmountAfterModification);
    }

    /**
     * @param lineItemSummaryResult
     * @param globalLineItemSummaryResult
     */
    private void prepareRebateAmountInSequence(final LineItemSummaryResult lineItemSummaryResult,
                                               final LineItemSummaryResult globalLineItemSummaryResult) {
        // The global sequence rebate amount grows by this condition's rebate. For example, 3.00
        // plus 1.50 gives 4.50.
        BigDecimal rebateAmountInSequence =
                                          NumberUtils.add(globalLineItemSummaryResult.getSequenceValues()
                                                                                     .getRebateAmount(),
                                                          lineItemSummaryResult.getConditionValues()
                                                                               .getRebateAmount());
        // Kept on the global result, so later conditions in the sequence see the running total.
        globalLineItemSummaryResult.getSequenceValues().setRebateAmount(rebateAmountInSequence);
    }

    /**
     * @param lineItemSummaryResult
     * @param globalLineItemSummaryResult
     * @param forRebate
     *            - used not to update lostTriggerQnt for BonusPoints
     */
    private void prepareTriggerValues(final LineItemSummaryResult lineItemSummaryResult,
                                      final LineItemSummaryResult globalLineItemSummaryResult,
                                      final boolean forRebate) {
        // Per-condition values to be added into the line item's sequence totals.
        LineItemSummaryValues conditionValues = lineItemSummaryResult.getConditionValues();
        // Sequence totals on the global result, shared by all conditions processed for this line
        // item.
        SequenceValues globalSequenceValues = globalLineItemSummaryResult.getSequenceValues();

        // increase trigger amount and trigger quantity on line item
        if (NumberUtils.isGreaterZero(conditionValues.getUsedTriggerQuantity())) {
            // Only positive used quantities are added.
            BigDecimal quantity = NumberUtils.add(globalSequenceValues.getUsedTriggerQuantity(),
                                                  conditionValues.getUsedTriggerQuantity());
            globalSequenceValues.setUsedTriggerQuantity(quantity);
        }
        // Any non-zero used trigger amount is added, including negative ones.
        if (!NumberUtils.isZero(conditionValues.getUsedTriggerAmount())) {
            BigDecimal amount = NumberUtils.add(globalSequenceValues.getUsedTriggerAmount(),
                                                conditionValues.getUsedTriggerAmount());
            globalSequenceValues.setUsedTriggerAmount(amount);
        }

        // Lost trigger quantity is accumulated for rebates only, and only when positive.
        if (forRebate && NumberUtils.isGreaterZero(lineItemSummaryResult.getLostTriggerQuantity().getValue())) {
            BigDecimal lostTriggerQuantity =
                                           NumberUtils.add(globalSequenceValues.getLostTriggerQuantity(),
                                                           lineItemSummaryResult.getLostTriggerQuantity()
                                                                                .getValue());
            globalSequenceValues.setLostTriggerQuantity(lostTriggerQuantity);
        }

        // Used counts are summed across conditions; updateCouponInfo later reads the global value
        // for per-item coupon consumption.
        if (lineItemSummaryResult.getUsedCount() > 0) {
            int usedEmenge = globalLineItemSummaryResult.getUsedCount() + lineItemSummaryResult.getUsedCount();
            globalLineItemSummaryResult.setUsedCount(usedEmenge);
        }
    }

    /**
     * @param globalLineItemSummaryResult
     * @param sequence
     * @param eligibilityID
     * @param ruleID
     * @param partialResult
     */
    @SuppressWarnings("null")
    protected void updateCouponInfo(final LineItemSummaryResult globalLineItemSummaryResult,
                                    final int sequence,
                                    final long eligibilityID,
                                    final long ruleID,
                                    final PositionPartialResult partialResult) {
        // Gathers the non-threshold coupon eligibilities of this partial result. Each produces its
        // own set of coupon rows for the modifier.
        List<EligibilityWrapper<?>> couponEligibilities = partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD,
                                                                                                                          EligibilityTypeEnum.COUP),
                                                                                              false);

        // Numbering restarts at 1 for every modifier and continues across all coupon eligibilities
        // of that modifier.
        int couponSequence = 1;
        int usedCoupons;
        // Without coupon eligibilities no coupon rows are created.
        if ((couponEligibilities != null) && !couponEligibilities.isEmpty()) {
            PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
            PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
            for (EligibilityWrapper<?> eligibilityContext : couponEligibilities) {
                // Every eligibility in this list is assumed to be a coupon eligibility; any other
                // type fails the cast.
                CouponPromotionConditionEligibilitySO couponEligibility =
                                                                        (CouponPromotionConditionEligibilitySO) eligibilityContext.getEligibility();
                CouponConsumptionCode typeCode = couponEligibility.getConsumptionTypeCode();
                // Not-consumed coupons always add exactly one row.
                if (CouponConsumptionCodeEnum.NOT_CONSUMED.is(typeCode)) {
                    usedCoupons = 1;
                }
                else if (CouponConsumptionCodeEnum.CONSUME_PER_ITEM.is(typeCode)) {
                    // Per-item consumption uses the accumulated used count of the global line
                    // item.
                    usedCoupons = globalLineItemSummaryResult.getUsedCount();
                }
                else if (CouponConsumptionCodeEnum.CONSUME_PER_DIFFERENT_ITEM.is(typeCode)) {
                    // Per-different-item consumption uses the count held by the partial result.
                    usedCoupons = partialResult.getItemDependentCouponUsedCount();
                }
                else {
                    // Any other or missing consumption code uses the global applied count.
                    usedCoupons = globalLineItemSummaryResult.getAppliedCount();
                }

                // The returned value continues the numbering for the next eligibility.
                couponSequence =
                               createSaleReturnLineItemModifierCoupon(globalLineItemSummaryResult,
                                                                      (short) sequence,
                                                                      eligibilityID,
                                                                      ruleID,
                                                                      couponSequence,
                                                                      condition,
                                                                      couponEligibility,
                                                                      usedCoupons);
            }
        }
    }

    /**
     * @param globalLineItemSummaryResult
     * @param sequence
     * @param eligibilityID
     * @param ruleID
     * @param couponSequence
     * @param condition
     * @param couponEligibility
     * @param usedCoupons
     */
    private int
            createSaleReturnLineItemModifierCoupon(final LineItemSummaryResult globalLineItemSummaryResult,
                                                   final short sequence,
                                                   final long eligibilityID,
                                                   final long ruleID,
                                                   final int couponSequence,
                                                   final PromotionConditionSO condition,
                                                   final CouponPromotionConditionEligibilitySO couponEligibility,
                                                   final int usedCoupons) {
        // Local copy so the row numbers can be advanced and returned.
        int couponSeq = couponSequence;
        // One row per used coupon; a count of zero or less creates no rows.
        for (int i = 0; i < usedCoupons; i++) {
            // create each row for every coupon used for each line items
            SaleReturnLineItemModifierCoupon couponInfoRow =
                                                           getTransactionFactory().createSaleReturnLineItemModifierCoupon();
            // fill the key
            couponInfoRow.getKey().setRetailTransactionLineItemSequenceNumber(globalLineItemSummaryResult.getLineItem()
                                                                                                         .getKey()
                                                                                                         .getRetailTransactionLineItemSequenceNumber());
            // Each row is keyed to the line item's business unit group and transaction.
            couponInfoRow.getKey().setBusinessUnitGroupID(globalLineItemSummaryResult.getLineItem()
                                                                                     .getKey()
                                                                                     .getBusinessUnitGroupID());
            couponInfoRow.getKey().setTransactionID(globalLineItemSummaryResult.getLineItem()
                                                                               .getKey()
                                                                               .getTransactionID());
            // Links the row to the retail price or points modifier it belongs to.
            couponInfoRow.getKey().setModifierSequenceNumber(sequence);
            couponInfoRow.getKey().setPromotionID(condition.getPromotionID());
            couponInfoRow.getKey().setPriceDerivationRuleEligibilityID(eligibilityID);
            couponInfoRow.getKey().setPriceDerivationRuleID(ruleID);
            // Post-increment: starting at 1 with 3 coupons gives rows 1, 2, 3 and returns 4. The
            // short cast wraps beyond the short range.
            couponInfoRow.getKey().setCouponSequenceNumber((short) couponSeq++);

            // Each row records the eligibility's coupon number.
            couponInfoRow.setCouponNumber(couponEligibility.getCouponNumber());

            // put the coupon in the list
            globalLineItemSummaryResult.addCouponInfo(couponInfoRow);
        }
        // The next free coupon sequence number for this modifier.
        return couponSeq;
    }

    /**
     * @param partialResult
     * @param summaryResult
     */
    protected void updateConditionAppliedCount(final PartialResult<?> partialResult,
                                               final PositionSummaryResult summaryResult) {
        // register in summary that condition matching is done
        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        // Its eligibility and rule IDs form the key of the applied list.
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

        // Real intervals minus failed intervals.
        int appliedCount = calculateAppliedIntervalCountForRule(partialResult);

        // The key joins the two IDs with a colon, for example "12:34", so the same eligibility and
        // rule pair always lands on one entry.
        String key = condition.getInternalEligibilityID() + ":" + condition.getInternalRuleID();
        // Null when this pair has not been recorded yet.
        Integer originalAppliedCount = summaryResult.getConditionAppliedList().get(key);
        // A first occurrence stores the count; later ones add to it. For example, 3 then 2 gives
        // 5.
        summaryResult.getConditionAppliedList()
                     .put(key,
                          originalAppliedCount == null ? appliedCount : originalAppliedCount + appliedCount);
    }

    /**
     * For the given rule gets real interval count and subtracts failed intervals from it.
     * 
     * @param partialResult
     *            Partial result to perform calculations on.
     * @return Real intervals count for rule.
     */
    private int calculateAppliedIntervalCountForRule(final PartialResult<?> partialResult) {
        // Assumes RulePartialResultValues is present, just as in
        // getUsedTriggerQuantityForFailedIntervals.
        RulePartialResultValues rulePartialResultValues =
                                                        (RulePartialResultValues) partialResult.getCustomPartialResultValue(RulePartialResultValues.class);
        // For example, 5 real intervals with 2 failed applications give 3. The result is not
        // clamped at zero.
        int appliedCount =
                         partialResult.getRealIntervalCount()
                                 - rulePartialResultValues.getFailedIntervalApplicationCount();
        // Added to the summary's applied count for the eligibility and rule pair.
        return appliedCount;
    }
}
