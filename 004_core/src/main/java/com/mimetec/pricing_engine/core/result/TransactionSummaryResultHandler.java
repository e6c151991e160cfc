/*
 * Turns each transaction-level partial result of a promotion condition into entries on the shared
 * transaction summary result. A rebate produces a price modification line item and per-position
 * retail price modifiers, and bonus points produce a loyalty reward line item and per-position
 * frequent shopper points modifiers. Both paths add the used trigger values to the summary
 * positions, round the condition value, number the new line item after those already in the
 * transaction and summary, and record coupon usage. Each then spreads the total over the eligible
 * positions in a fixed order and adjusts the last share when the parts do not sum to the whole.
 * The injected exclusive-check handlers decide whether a condition may join modifiers a position
 * already carries.
 */
package com.mimetec.pricing_engine.core.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.comparator.ComparatorSortOrder;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.calculator.TransactionCalculator;
import com.mimetec.pricing_engine.common.result.ResultCustomizerService;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.LoyaltyRewardTypeCode;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Summary handler for TransactionSummaryResult; appendPartialResult is its only entry point for
 * partial results, and getActualRebateBase exposes the weighted base that the per-position shares
 * are later measured against.
 */
public class TransactionSummaryResultHandler extends AbstractSummaryResultHandler<TransactionSummaryResult> {

    /**
     * Used only to report a partial result of the wrong type.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionSummaryResultHandler.class);

    /**
     * Supplies the numeric steps this handler chains together: sequence numbers, percentages,
     * coefficients, distribution bases, share amounts, rounding differences and extended amounts.
     */
    private final TransactionCalculator transactionCalculator;
    /**
     * Consulted in list order by isExclusiveTransactionCondition; the first handler whose supports
     * accepts the already applied condition decides, so order in this list matters when several
     * handlers support the same condition.
     */
    private final List<ExclusiveCheckHandler> exclusiveCheckHandler;

    public TransactionSummaryResultHandler(PricingEngineObjectFactory objectFactory,
                                           ITransactionFactory transactionFactory,
                                           ITransactionFactory internalTransactionFactory,
                                           TransactionCalculator transactionCalculator,
                                           List<ExclusiveCheckHandler> exclusiveCheckHandler,
                                           ResultCustomizerService resultCustomizer,
                                           RebateValidatorService rebateValidatorService) {
        // The base class keeps the factories, the optional result customizer and the rebate
        // validator service; the validator service is read later directly as an inherited field,
        // the others through getters.
        super(objectFactory, transactionFactory, internalTransactionFactory, resultCustomizer, rebateValidatorService);
        this.transactionCalculator = transactionCalculator;
        this.exclusiveCheckHandler = exclusiveCheckHandler;
    }

    /**
     * Dispatches one partial result into the summary; the summary is mutated in place and nothing
     * is returned, so repeated calls for the same partial result would add its values twice.
     */
    @Override
    public void appendPartialResult(Context context, PartialResult<?> partialResult, TransactionSummaryResult summaryResult) {

        if (partialResult instanceof TransactionPartialResult) {
            TransactionPartialResult txPartialResult = (TransactionPartialResult) partialResult;
            // The partial result itself says whether it is a bonus points condition; the two
            // branches write to different lists of the summary (loyalty reward line items versus
            // price modification line items).
            if (txPartialResult.isBonusPointsCondition()) {
                appendBonusPointPartialResult(context, txPartialResult, summaryResult);
            } else {
                appendRebatePartialResult(context, txPartialResult, summaryResult);
            }
            // Runs for both branches and also when the rebate branch ends without writing a line
            // item because the extended amount moved the wrong way, so the applied count can
            // include conditions that produced no rebate.
            updateConditionAppliedCount(txPartialResult, summaryResult);
        } else {
            // Any other partial result type is logged and ignored, leaving the summary unchanged,
            // including the applied count.
            SecureLogger.error(LOGGER, "[appendPartialResult] Invalid PartialResult type, expected TransactionPartialResult, got {}", partialResult);
        }
    }


    /**
     * Bonus points path: records trigger usage, adds the rounded points to the summary total,
     * builds one loyalty reward line item, records coupons, then splits the points over the
     * eligible positions.
     */
    private void appendBonusPointPartialResult(Context context,
                                               TransactionPartialResult transactionPartialResult,
                                               TransactionSummaryResult summaryResult) {
        // Trigger usage is recorded before anything else, so it is counted even if a later step
        // adds no modifiers.
        updateUsedTriggerQuantityAndAmount(transactionPartialResult, summaryResult);

        BigDecimal awardedPoints = transactionPartialResult.getAwardedPoints();
        // The raw awarded points are rounded with the condition's own rounding method and
        // denomination; this rounded value feeds the summary total, the earned amount and the
        // loyalty line item.
        BigDecimal roundedAwardedPoints = CalculatorServiceUtils.roundConditionValue(awardedPoints, transactionPartialResult.getRoundingMethod(), transactionPartialResult.getRoundingDenomination());

        summaryResult.setAwardedPointsSum(NumberUtils.add(summaryResult.getAwardedPointsSum(), roundedAwardedPoints));

        Transaction transaction = context.getTransaction();
        // The new sequence number is derived from the transaction together with both line item
        // lists of the summary, so it must be computed before the new item is added at the end of
        // this method's list handling; the same number is reused as the coupon line sequence
        // below.
        short lineItemSequenceNumber = transactionCalculator.calculateCurrentLineItemSequenceNumber(transaction, summaryResult.getPriceModificationLineItems(), summaryResult.getLoyaltyRewardLineItems());
        // The earned amount, computation base and percentage are all taken from the calculator
        // here and stored unchanged on the loyalty reward line item.
        BigDecimal frequentShopperPointsEarnedAmount = transactionCalculator.calculateFrequentShopperPointsEarnedAmount(context, transactionPartialResult, roundedAwardedPoints);
        BigDecimal computationBaseAmount = transactionCalculator.calculateLoyaltyRewardLineItemComputationBaseAmount(transactionPartialResult);
        BigDecimal pointsPercentage = transactionCalculator.calculatePercentage(transactionPartialResult);

        LoyaltyRewardLineItem loyaltyRewardLineItem = createLoyaltyRewardLineItem(transactionPartialResult, transaction,
                roundedAwardedPoints, lineItemSequenceNumber, frequentShopperPointsEarnedAmount,
                computationBaseAmount, pointsPercentage);

        // The customizer is optional; it runs before the item is added to the summary, so any
        // change it makes is what gets stored and what the split below reads.
        if (getResultCustomizer() != null) {
            getResultCustomizer().customizeLoyaltyRewardLineItem(context, loyaltyRewardLineItem, transactionPartialResult);
        }
        // Adding the item here means the next condition processed gets a higher line item sequence
        // number from calculateCurrentLineItemSequenceNumber.
        summaryResult.getLoyaltyRewardLineItems().add(loyaltyRewardLineItem);

        // Coupons are consumed on the partial result before their usage is recorded in the
        // summary's coupon info.
        transactionPartialResult.consumeCoupons();
        updateCouponInfo(context, lineItemSequenceNumber, transactionPartialResult, summaryResult);

        // The split reads the points awarded count from the loyalty reward line item, not the
        // partial result, so a customizer change to that count changes how many points are spread
        // over positions.
        splitBonusPointsToPositions(context, summaryResult, transactionPartialResult, loyaltyRewardLineItem);

    }

    /**
     * Builds the loyalty reward line item: its key combines the new sequence number with the
     * transaction's business unit group and transaction ID, and rule, eligibility and promotion
     * IDs come from the condition, so the item can be traced back to the rule that awarded it.
     */
    private LoyaltyRewardLineItem createLoyaltyRewardLineItem(TransactionPartialResult transactionPartialResult, Transaction transaction, BigDecimal roundedAwardedPoints, short lineItemSequenceNumber, BigDecimal frequentShopperPointsEarnedAmount, BigDecimal computationBaseAmount, BigDecimal pointsPercentage) {
        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        long internalEligibilityID = condition.getInternalEligibilityID();
        long ruleID = condition.getInternalRuleID();

        LoyaltyRewardLineItem loyaltyRewardLineItem = getInternalTransactionFactory().createLoyaltyRewardLineItem();
        loyaltyRewardLineItem.getKey().setRetailTransactionLineItemSequenceNumber(lineItemSequenceNumber);
        loyaltyRewardLineItem.getKey().setBusinessUnitGroupID(TransactionUtils.getBusinessUnitGroupIdAsLong(transaction));
        loyaltyRewardLineItem.getKey().setTransactionID(TransactionUtils.getTransactionId(transaction));

        loyaltyRewardLineItem.setPriceDerivationRuleEligibilityID(internalEligibilityID);
        loyaltyRewardLineItem.setPriceDerivationRuleID(ruleID);
        loyaltyRewardLineItem.setPromotionID(condition.getPromotionID());
        loyaltyRewardLineItem.setExternalSystemOriginatorFlag(false);
        loyaltyRewardLineItem.setPointsAwardedCount(roundedAwardedPoints);
        // Always typed as points; this handler creates no other loyalty reward type.
        loyaltyRewardLineItem.setLoyaltyRewardTypeCode(LoyaltyRewardTypeCode.POINTS.value());

        loyaltyRewardLineItem.setFrequentShopperPointsEarnedAmount(frequentShopperPointsEarnedAmount);
        loyaltyRewardLineItem.setComputationBaseAmount(computationBaseAmount);
        loyaltyRewardLineItem.setPointsPercentage(pointsPercentage);
        return loyaltyRewardLineItem;
    }


    /**
     * Selects the positions that may receive bonus points, sums their distribution base values as
     * the common denominator, sorts them and hands them on for modifier creation.
     */
    private void splitBonusPointsToPositions(Context context, TransactionSummaryResult summaryResult, TransactionPartialResult transactionPartialResult, LoyaltyRewardLineItem loyaltyRewardLineItem) {

        // Passing true always yields the ascending line item sequence number comparator, whatever
        // rebate share method is configured.
        Comparator<LineItemSummaryResult> comparator = getComparator(context.getConfiguration(), true);
        List<LineItemSummaryResult> pointsPositionList = new ArrayList<>();
        Bucket<LineItemSummaryResult> partialLineItemSummaryResultBucket = transactionPartialResult.getLineItemSummaryResultBucket();
        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        
        // Every position's share is later measured against this sum; when it stays zero no points
        // modifiers are created at all.
        BigDecimal acumulateDistributionOfBaseValue = NumberUtils.ZERO;
        for (LineItemSummaryResult lineItemSummaryResult : partialLineItemSummaryResultBucket) {
            SaleReturnLineItem lineItem = lineItemSummaryResult.getLineItem();
            // Modifiers already applied to this line item at position level, taken from the
            // context's position summary result; they drive the exclusivity check inside
            // isRebateAllowedForPosition.
            List<RetailPriceModifier> priceModifiers = SummaryResultUtils.getRetailPriceModifiers(context.getPositionSummaryResult(), lineItem);
            if (isRebateAllowedForPosition(context, transactionPartialResult, condition, lineItemSummaryResult, priceModifiers)) {

                BigDecimal coefficient = transactionCalculator.calculateCoefficient(lineItemSummaryResult, context);
                // A position that passes the eligibility checks is still left out when the
                // calculator says its distribution base value should not be applied, and then it
                // neither joins the list nor adds to the denominator.
                if (transactionCalculator.applyDistributionOfBaseValue(lineItemSummaryResult, coefficient)) {
                    BigDecimal distributionOfBaseValue = transactionCalculator.calculateDistributionOfBaseValue(lineItemSummaryResult, coefficient);

                    acumulateDistributionOfBaseValue = NumberUtils.add(acumulateDistributionOfBaseValue, distributionOfBaseValue);
                    pointsPositionList.add(lineItemSummaryResult);
                }
            }
        }
        // Sorting happens after filtering; the order matters because the creation loop stops once
        // the distributed points reach the total and the last created modifier absorbs the
        // rounding difference.
        Collections.sort(pointsPositionList, comparator);
        createFrequentShopperPointsModifierForRebatableLineItems(summaryResult, loyaltyRewardLineItem, transactionPartialResult,
                pointsPositionList, context, acumulateDistributionOfBaseValue);
    }

    /**
     * Creates one frequent shopper points modifier per listed position until the distributed
     * points reach the awarded total, then adjusts the last one so the sum matches the loyalty
     * reward line item.
     */
    private void createFrequentShopperPointsModifierForRebatableLineItems(
            TransactionSummaryResult summaryResult,
            LoyaltyRewardLineItem loyaltyRewardLineItem,
            TransactionPartialResult transactionPartialResult,
            List<LineItemSummaryResult> pointsPositionList,
            Context context,
            BigDecimal acumulateDistributionOfBaseValue) {

        // With a zero denominator nothing is distributed and correctRounding is not reached
        // either.
        if (NumberUtils.isZero(acumulateDistributionOfBaseValue)) return;
        FrequentShopperPointsModifier frequentShopperPointsModifier;
        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        BigDecimal awardedPoints = transactionPartialResult.getAwardedPoints();
        BigDecimal calculationBaseAmount = transactionPartialResult.getCalculationBaseAmount();
        
        // The sign of the calculation base decides the direction of the stop test: with a negative
        // base the points run towards a negative total.
        boolean isCalculationBaseLowerZero = NumberUtils.isLowerZero(calculationBaseAmount);
        BigDecimal pointsSum = NumberUtils.ZERO;

        // Holds the most recently created modifier; if every position is skipped it stays null and
        // correctRounding then does nothing.
        frequentShopperPointsModifier = null;
        for (LineItemSummaryResult lineItemSummaryResult : pointsPositionList) {
            SaleReturnLineItem lineItem = lineItemSummaryResult.getLineItem();

            // Stops when the running sum has reached the total: for a non-negative base when sum
            // >= awarded, for a negative base when sum <= awarded. Example: awarded 100, shares 60
            // and 40 give a sum of 100 before the third position, so the loop breaks there. When
            // the awarded points are zero and the base is not negative, the loop stops before the
            // first position.
            int distributedAwardedPointsComparison = NumberUtils.compareBD(pointsSum, awardedPoints);
            if (!isCalculationBaseLowerZero && (distributedAwardedPointsComparison >= 0)
                    || isCalculationBaseLowerZero && (distributedAwardedPointsComparison <= 0)) {
                break;
            }

            // Modifiers are attached to the summary's own entry for the line item, found by line
            // item key, rather than to the partial result's entry; that entry also provides the
            // counts used for the sequence number.
            LineItemSummaryResult currentLineItemSummaryResult = (LineItemSummaryResult) summaryResult.getLineItemSummaryResultBucket().getItemByLineItemKey(lineItem.getKey());
            List<RetailPriceModifier> retailPriceModifiers = currentLineItemSummaryResult.getRetailPriceModifiers();
            List<FrequentShopperPointsModifier> frequentShopperPointsModifiers = currentLineItemSummaryResult.getFrequentShopperPointsModifiers();

            // The percentage depends only on the partial result, so it is the same for every
            // position of this condition.
            BigDecimal percentValue = transactionCalculator.calculatePercentage(transactionPartialResult);
            // The share is computed from the loyalty item's awarded count, this position's
            // coefficient and the accumulated distribution base, so positions with a larger base
            // value receive proportionally more points.
            BigDecimal roundedSharePointsCount = transactionCalculator.calculateSharePointsCount(
                    transactionPartialResult,
                    loyaltyRewardLineItem.getPointsAwardedCount(),
                    transactionCalculator.calculateCoefficient(lineItemSummaryResult, context),
                    lineItemSummaryResult,
                    acumulateDistributionOfBaseValue);

            // A zero share creates no modifier, does not advance the running sum and leaves the
            // position's modifier numbering untouched.
            if (NumberUtils.isZero(roundedSharePointsCount)) continue;

            // Retail price modifiers and points modifiers share one numbering per position.
            // Example: a position with two price modifiers and one points modifier gets number 4.
            short frequentShopperPointsModifierSequenceNumber = (short) (retailPriceModifiers.size() + frequentShopperPointsModifiers.size() + 1);
            // The earned amount is the share count times the configured points rating. Example: 15
            // points with a rating of 10 give an amount of 150.
            BigDecimal frequentShopperPointsEarnedAmount = NumberUtils.multiply(roundedSharePointsCount, context.getConfiguration().getPointsRating()); // 포인트 환율

            // The eligibility is looked up by the condition's internal eligibility ID; when none
            // is found the type code falls back to "-".
            Map<Long, EligibilityWrapper<?>> mapById = getEligibilityFromContext(context);
            EligibilityWrapper<?> eligibility = mapById.get(condition.getInternalEligibilityID());
            String typeCodeValue = getEligibilityTypeCode(eligibility);

            frequentShopperPointsModifier = mapValuesToFrequentShopperPointsModifier(loyaltyRewardLineItem, condition, lineItem, percentValue, roundedSharePointsCount, frequentShopperPointsModifierSequenceNumber, frequentShopperPointsEarnedAmount, typeCodeValue);
            if (getResultCustomizer() != null) {
                getResultCustomizer().customizeFrequentShopperPointsModifier(context, frequentShopperPointsModifier, transactionPartialResult, lineItemSummaryResult);
            }
            // The modifier is stored both in the summary position's list and on the line item
            // itself, so both views carry it.
            frequentShopperPointsModifiers.add(frequentShopperPointsModifier);
            lineItem.getFrequentShopperPointsModifierList().add(frequentShopperPointsModifier);
            BigDecimal points = NumberUtils.add(pointsSum, roundedSharePointsCount);
            // The running sum is scaled by GkMath.scaleAmount after each addition, so the stop
            // test and the rounding correction compare scaled values.
            pointsSum = GkMath.scaleAmount(points);
        }
        // Only the last created modifier is passed on, so any rounding difference lands on the
        // position that comes last in sort order.
        correctRounding(loyaltyRewardLineItem, transactionPartialResult, pointsSum, frequentShopperPointsModifier, context);
    }

    /**
     * Copies the line item's key parts into the modifier key and sets the values; the computation
     * base is always zero and the applied quantity null, because the points come from a
     * transaction-level condition rather than from this position's own quantity.
     */
    private FrequentShopperPointsModifier mapValuesToFrequentShopperPointsModifier(LoyaltyRewardLineItem loyaltyRewardLineItem, PromotionConditionSO condition, SaleReturnLineItem lineItem, BigDecimal percentValue, BigDecimal roundedSharePointsCount, short frequentShopperPointsModifierSequenceNumber, BigDecimal frequentShopperPointsEarnedAmount, String typeCodeValue) {
        FrequentShopperPointsModifier frequentShopperPointsModifier;
        frequentShopperPointsModifier = getInternalTransactionFactory().createFrequentShopperPointsModifier();

        frequentShopperPointsModifier.getKey().setBusinessUnitGroupID(lineItem.getKey().getBusinessUnitGroupID());
        frequentShopperPointsModifier.getKey().setRetailTransactionLineItemSequenceNumber(lineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        frequentShopperPointsModifier.getKey().setTransactionID(lineItem.getKey().getTransactionID());
        frequentShopperPointsModifier.getKey().setFrequentShopperPointsModifierSequenceNumber(frequentShopperPointsModifierSequenceNumber);

        frequentShopperPointsModifier.setEligibilityTypeCode(typeCodeValue);
        frequentShopperPointsModifier.setPriceDerivationRuleEligibilityID(loyaltyRewardLineItem.getPriceDerivationRuleEligibilityID());
        frequentShopperPointsModifier.setPriceDerivationRuleID(loyaltyRewardLineItem.getPriceDerivationRuleID());
        frequentShopperPointsModifier.setExternalSystemOriginatorFlag(false);
        frequentShopperPointsModifier.setPromotionID(condition.getPromotionID());
        frequentShopperPointsModifier.setPointsPercentage(percentValue);
        // Links the modifier back to the loyalty reward line item it was split from, by that
        // item's line item sequence number.
        frequentShopperPointsModifier.setProrateFrom(loyaltyRewardLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        frequentShopperPointsModifier.setComputationBaseAmount(NumberUtils.ZERO);
        frequentShopperPointsModifier.setFrequentShopperPointsEarnedAmount(frequentShopperPointsEarnedAmount);
        frequentShopperPointsModifier.setFrequentShopperPointsEarnedCount(roundedSharePointsCount);
        frequentShopperPointsModifier.setAppliedQuantity(null);
        return frequentShopperPointsModifier;
    }

    // 계산하다보면 소수점이슈 때문에 꼭 마지막 아이템의 포인트가 남을 수 있음. 이를 보정해주는 로직
    private void correctRounding(LoyaltyRewardLineItem loyaltyRewardLineItem, TransactionPartialResult transactionPartialResult, BigDecimal pointsSum, FrequentShopperPointsModifier frequentShopperPointsModifier, Context context) {
        // The difference between the awarded count and the distributed sum is added to the last
        // modifier's count and then re-rounded with the share rounding rules. Example: awarded 100
        // split as 33, 33, 33 gives a sum of 99; the last modifier becomes 34. If the sum
        // overshot, the difference is negative and lowers the last share instead.
        if (frequentShopperPointsModifier != null && pointsSum.compareTo(loyaltyRewardLineItem.getPointsAwardedCount()) != 0) {
            BigDecimal points = loyaltyRewardLineItem.getPointsAwardedCount().subtract(pointsSum);
            BigDecimal unroundedSharePointsCount = NumberUtils.add(frequentShopperPointsModifier.getFrequentShopperPointsEarnedCount(), points);
            BigDecimal roundedSharePointsCount = CalculatorServiceUtils.roundConditionValue(unroundedSharePointsCount, transactionPartialResult.getShareRoundingMethod(), transactionPartialResult.getShareRoundingDenomination());
            frequentShopperPointsModifier.setFrequentShopperPointsEarnedCount(roundedSharePointsCount);
            // The earned amount is recomputed from the corrected count so count and amount stay
            // consistent.
            frequentShopperPointsModifier.setFrequentShopperPointsEarnedAmount(NumberUtils.multiply(roundedSharePointsCount, context.getConfiguration().getPointsRating())); // 포인트 환율
        }
    }

    /**
     * Creates one retail price modifier per listed position, tracking the running discount sum,
     * then hands the last modifier to correctLastAmount so the shares match the price modification
     * line item.
     */
    private void createRetailPriceModifierForRebatableLineItems(TransactionSummaryResult summaryResult,
                                                                PriceModificationLineItem priceModificationLineItem,
                                                                TransactionPartialResult transactionPartialResult,
                                                                List<LineItemSummaryResult> rebatePositionList,
                                                                Context context,
                                                                BigDecimal acumulateDistributionOfBaseValue) {
        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();
        RetailPriceModifier retailPriceModifier = null;
        BigDecimal discountAmount = transactionPartialResult.getRebateAmount();
        BigDecimal discountSumAmount = NumberUtils.ZERO;

        // Index of the summary's positions by line item key, built once so each listed position
        // can find its summary entry without scanning the bucket; with duplicate keys the last
        // entry wins.
        Map<SaleReturnLineItem.Key, LineItemSummaryResult> currentSummaryResults = new HashMap<>();
        for (LineItemSummaryResult lineItemSummaryResult : summaryResult.getLineItemSummaryResultBucket()) {
            currentSummaryResults.put(lineItemSummaryResult.getLineItem().getKey(), lineItemSummaryResult);
        }

        // When the transaction contains return line items the stop test below never breaks, so
        // every listed position receives a modifier.
        boolean hasReturnLineItems = context.getTransactionAnalyzerContext().hasReturnLineItems();

        for (LineItemSummaryResult lineItemSummaryResult : rebatePositionList) {

            // The line item validators run again here with the condition's whole rebate amount,
            // not the position's own rebate amount used during filtering.
            boolean isReabteAllowed = rebateValidatorService.executeLineItemRebateValidators(context, transactionPartialResult, lineItemSummaryResult, discountAmount, lineItemSummaryResult.getConditionValues().getActualTriggerAmount());

            // Without return lines, the loop stops once the negated running sum is at least the
            // rebate amount and either the rebate is non-zero or the validators reject. Example:
            // rebate 50 and running sum -50 give 50 >= 50, so the loop breaks. With a zero rebate
            // and passing validators it never breaks.
            if ((!NumberUtils.isZero(discountAmount) || !isReabteAllowed)
                    && discountSumAmount.negate().compareTo(discountAmount) >= 0
                    && !hasReturnLineItems) {
                break;
            }

            // The summary's entry for the same line item supplies the existing modifier counts;
            // the position is expected to be present in the summary bucket.
            LineItemSummaryResult currentLineItemSummaryResult = currentSummaryResults.get(lineItemSummaryResult.getLineItem().getKey());
            List<RetailPriceModifier> retailPriceModifiers = currentLineItemSummaryResult.getRetailPriceModifiers();
            List<FrequentShopperPointsModifier> frequentShopperPointsModifiers = currentLineItemSummaryResult.getFrequentShopperPointsModifiers();

            // Same shared numbering as for points modifiers: existing price modifiers plus points
            // modifiers plus one.
            short retailPriceModifierSequenceNumber = (short) (retailPriceModifiers.size() + frequentShopperPointsModifiers.size() + 1);
            // Extra-discount mode is chosen by a non-zero extra amount on the price modification
            // line item; it decides whether the share goes into the extra amount or the amount
            // field, and which of them is summed.
            boolean extraDiscount = !NumberUtils.isZero(priceModificationLineItem.getExtraAmount());

            Map<Long, EligibilityWrapper<?>> mapById = getEligibilityFromContext(context);
            retailPriceModifier = getInternalTransactionFactory().createRetailPriceModifier();
            EligibilityWrapper<?> eligibility = mapById.get(conditionWrapper.getPromotionCondition().getInternalEligibilityID());

            String typeCodeValue = getEligibilityTypeCode(eligibility);
            retailPriceModifier.setEligibilityTypeCode(typeCodeValue);

            // The modifier key is built from the position's line item key plus the sequence number
            // computed above.
            prepareRetailPriceModifierKey(retailPriceModifier, lineItemSummaryResult.getLineItem().getKey(), retailPriceModifierSequenceNumber);
            fillRetailPriceModifierValues(context, retailPriceModifier, priceModificationLineItem, lineItemSummaryResult, transactionPartialResult, extraDiscount, acumulateDistributionOfBaseValue);

            if (getResultCustomizer() != null) {
                getResultCustomizer().customizeRetailPriceModifier(context, retailPriceModifier, transactionPartialResult, lineItemSummaryResult);
            }
            // The modifier is added to three lists: the summary position, the partial result's
            // position and the line item itself.
            retailPriceModifiers.add(retailPriceModifier);
            lineItemSummaryResult.getRetailPriceModifiers().add(retailPriceModifier);
            lineItemSummaryResult.getLineItem().getRetailPriceModifierList().add(retailPriceModifier);

            // The running sum follows the same field that fillRetailPriceModifierValues filled, so
            // extra and normal discounts are never mixed in one sum.
            if (extraDiscount) {
                discountSumAmount = transactionCalculator.calculateDiscountSumAmount(discountSumAmount, retailPriceModifier.getExtraAmount());
            } else {
                discountSumAmount = transactionCalculator.calculateDiscountSumAmount(discountSumAmount, retailPriceModifier.getAmount());
            }
        }
        // Only the last created modifier is corrected; when no modifier was created the call does
        // nothing.
        correctLastAmount(transactionPartialResult, retailPriceModifier, priceModificationLineItem, discountSumAmount);
    }

    /**
     * Computes one position's share: the unrounded amount from the configured share method,
     * coefficient, percentage and accumulated base, then the rounded amount by the condition's
     * share rounding, with the difference kept as the rounding amount.
     */
    private void fillRetailPriceModifierValues(Context context,
                                               RetailPriceModifier retailPriceModifier,
                                               PriceModificationLineItem priceModificationLineItem,
                                               LineItemSummaryResult lineItemSummaryResult,
                                               TransactionPartialResult transactionPartialResult,
                                               boolean extraDiscount,
                                               BigDecimal acumulateDistributionOfBaseValue) {
        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();

        RebateShareCalculationMethodCode rebateShareMethod = context.getConfiguration().getRebateShareMethod();
        BigDecimal coefficient = transactionCalculator.calculateCoefficient(lineItemSummaryResult, context);
        BigDecimal percentValue = transactionCalculator.calculatePercentage(transactionPartialResult);
        BigDecimal unroundedShareAmount = transactionCalculator.calculateUnroundedShareAmount(rebateShareMethod, lineItemSummaryResult, percentValue, coefficient, acumulateDistributionOfBaseValue, priceModificationLineItem);
        BigDecimal sharedAmount = transactionCalculator.calculateRoundedShareAmount(transactionPartialResult, unroundedShareAmount);
        BigDecimal roundingAmount = transactionCalculator.calculateSharedRoundingAmount(unroundedShareAmount, sharedAmount);

        // The adjustment code depends on both the sign of the share and whether the line item is a
        // return.
        String adjustmentMethodCode = getAdjustmentMethodCode(sharedAmount, lineItemSummaryResult);

        if (extraDiscount) {
            retailPriceModifier.setExtraAmount(sharedAmount);
        } else {
            retailPriceModifier.setAmount(sharedAmount);
        }
        // Must come after the amount or extra amount is set, because the extended amount after
        // modification is derived from the modifier's own values.
        BigDecimal extendedSharedAmountAfterModification = transactionCalculator.getSharedExtendedAmountAfterModification(retailPriceModifier, lineItemSummaryResult.getLineItem());
        retailPriceModifier.setPriceDerivationRuleEligibilityID(priceModificationLineItem.getPriceDerivationRuleEligibilityID());
        retailPriceModifier.setPriceDerivationRuleID(priceModificationLineItem.getPriceDerivationRuleID());
        // The promotion sequence comes from the condition wrapper, so modifiers of different
        // conditions on the same line can be ordered by it.
        retailPriceModifier.setPromotionSequence(conditionWrapper.getSequence());
        retailPriceModifier.setExternalSystemOriginatorFlag(false);
        retailPriceModifier.setPromotionID(conditionWrapper.getPromotionCondition().getPromotionID());
        retailPriceModifier.setPercent(percentValue);
        retailPriceModifier.setNewPrice(null);
        retailPriceModifier.setAppliedQuantity(null);
        // Links the modifier to the price modification line item it was split from.
        retailPriceModifier.setProrateFrom(priceModificationLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        retailPriceModifier.setCalculationBaseAmount(NumberUtils.ZERO);
        retailPriceModifier.setAdjustmentMethodCode(adjustmentMethodCode);
        retailPriceModifier.setRoundingAmount(roundingAmount);
        // The before amount is the line item's current extended amount; the after amount is the
        // one computed above from the share.
        retailPriceModifier.setExtendedAmountBeforeModification(LineItemUtils.getExtendedAmount(lineItemSummaryResult.getLineItem()));
        retailPriceModifier.setExtendedAmountAfterModification(extendedSharedAmountAfterModification);

    }

    /**
     * Sale item with a positive share, or return item with a zero or negative share, gives
     * INCREASE; all other cases give DECREASE. Example: a sale item with a share of 0 gets
     * DECREASE, a return item with a share of 0 gets INCREASE.
     */
    private String getAdjustmentMethodCode(BigDecimal sharedAmount, LineItemSummaryResult lineItemSummaryResult) {
        String adjustmentMethodCode;
        boolean isReturnItem = lineItemSummaryResult.getLineItem().isReturnLineItem();
        if (!isReturnItem && NumberUtils.isGreaterZero(sharedAmount) || (isReturnItem && !NumberUtils.isGreaterZero(sharedAmount))) {
            adjustmentMethodCode = AdjustmentMethodCodeEnum.INCREASE.value();
        } else {
            adjustmentMethodCode = AdjustmentMethodCodeEnum.DECREASE.value();
        }
        return adjustmentMethodCode;
    }

    /**
     * Falls back to "-" when no eligibility was found for the condition, so the modifier always
     * gets a type code string.
     */
    private String getEligibilityTypeCode(EligibilityWrapper<?> eligibility) {
        String typeCodeValue = "-";
        if (eligibility != null) {
            EligibilityType typeCode = eligibility.getEligibility().getTypeCode();
            typeCodeValue = typeCode.value();
        }
        return typeCodeValue;
    }

    /**
     * Returns the eligibility map held by the promotion condition context, keyed by internal
     * eligibility ID; callers here only read from it.
     */
    private Map<Long, EligibilityWrapper<?>> getEligibilityFromContext(Context context) {
        Map<Long, EligibilityWrapper<?>> mapById = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID();
        mapById.putAll(context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID());
        return mapById;
    }

    /**
     * Runs after all shares are created; when a modifier exists, its amount may be replaced by a
     * calculator-corrected value and its rounding and extended amounts are then reset.
     */
    private void correctLastAmount(TransactionPartialResult transactionPartialResult,
                                   RetailPriceModifier retailPriceModifier,
                                   PriceModificationLineItem priceModificationLineItem,
                                   BigDecimal rebateSum) {

        // Chosen by the same test as in createRetailPriceModifierForRebatableLineItems, so the
        // field corrected is the one that was summed.
        boolean extraRebate = !NumberUtils.isZero(priceModificationLineItem.getExtraAmount());

        if (retailPriceModifier != null) {
            // 포지션별로 나눈 할인금액의 합계(rebateSum)가 전체 리베이트 금액과 맞지 않을 수 있음.
            // 마지막 modifier의 금액을 보정하여 합계가 전체 리베이트 금액과 맞도록 함.
            if (extraRebate) {
                if (rebateSum.compareTo(priceModificationLineItem.getExtraAmount()) != 0) {
                    BigDecimal sharedAmount = transactionCalculator.calculateCorrectedShareExtraAmountValue(transactionPartialResult, priceModificationLineItem, retailPriceModifier, rebateSum);
                    retailPriceModifier.setExtraAmount(sharedAmount);
                }
            } else {
                BigDecimal rebateAmount = priceModificationLineItem.getAmount();
                if (rebateSum.compareTo(rebateAmount) != 0) {
                    BigDecimal sharedAmount = transactionCalculator.calculateCorrectedShareAmountValue(transactionPartialResult, priceModificationLineItem, retailPriceModifier, rebateSum);
                    retailPriceModifier.setAmount(sharedAmount);
                }
            }
            // These two steps run for the last modifier whether or not a correction was needed, so
            // its rounding amount always ends up zero.
            BigDecimal extendedAmountAfterModification = transactionCalculator.calculateExtendedAmountAfterModification(retailPriceModifier);
            retailPriceModifier.setRoundingAmount(NumberUtils.ZERO);
            retailPriceModifier.setExtendedAmountAfterModification(extendedAmountAfterModification);
        }

    }

    /**
     * Only rebate splitting with the SHARE method orders positions by trigger amount; bonus points
     * and every other share method use ascending line item sequence numbers.
     */
    private Comparator<LineItemSummaryResult> getComparator(Configuration configuration, boolean isBonuspontCalculation) {

        RebateShareCalculationMethodCode rebateShareMethod = configuration.getRebateShareMethod();
        Comparator<LineItemSummaryResult> comparator;
        if (!isBonuspontCalculation && RebateShareCalculationMethodCodeEnum.SHARE.is(rebateShareMethod)) {
            comparator = getObjectFactory().createTriggerAmountComparator();
        } else {
            comparator = getObjectFactory().createLineItemSummariesSequenceNumberComparator(ComparatorSortOrder.ASCENDING);
        }
        return comparator;
    }


    /**
     * 쿠폰 eligibility마다 사용된 쿠폰 수만큼 쿠폰 정보를 summaryResult에 추가함.
     *
     * @param context
     * @param sequence
     * @param partialResult
     * @param summaryResult
     */
    private void updateCouponInfo(Context context, short sequence, TransactionPartialResult partialResult, TransactionSummaryResult summaryResult) {
        Transaction transaction = context.getTransaction();
        // Only non-threshold eligibilities of type COUP are considered; with none, no coupon info
        // is written.
        List<EligibilityWrapper<?>> couponEligibilities = partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        if (couponEligibilities == null || couponEligibilities.isEmpty()) {
            return;
        }

        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        long eligibilityID = condition.getInternalEligibilityID();
        long ruleID = condition.getInternalRuleID();

        // The coupon sequence carries across eligibilities. Example: a not-consumed coupon (one
        // record) followed by a consumed one with a real interval count of 3 gives sequence
        // numbers 1, 2, 3 and 4.
        int couponSequence = 1;
        for (EligibilityWrapper<?> conditionEligibilitySOEligibilityWrapper : couponEligibilities) {
            // The cast relies on COUP eligibilities wrapping
            // CouponPromotionConditionEligibilitySO.
            CouponPromotionConditionEligibilitySO couponEligibility = (CouponPromotionConditionEligibilitySO) conditionEligibilitySOEligibilityWrapper.getEligibility();
            CouponConsumptionCode typeCode = couponEligibility.getConsumptionTypeCode();
            int usedCoupons;
            // A coupon that is not consumed is recorded once; otherwise once per real interval, so
            // a real interval count of zero records none.
            if (CouponConsumptionCodeEnum.NOT_CONSUMED.is(typeCode)) {
                usedCoupons = 1;
            } else {
                usedCoupons = partialResult.getRealIntervalCount();
            }

            couponSequence = mapCouponInformation(sequence, summaryResult, transaction, condition, eligibilityID, ruleID, couponSequence, couponEligibility, usedCoupons);
        }

    }

    /**
     * Writes usedCoupons records for one coupon eligibility and returns the next free coupon
     * sequence number for the caller to continue from.
     */
    private int mapCouponInformation(short sequence, TransactionSummaryResult summaryResult, Transaction transaction, PromotionConditionSO condition, long eligibilityID, long ruleID, int couponSequence, CouponPromotionConditionEligibilitySO couponEligibility, int usedCoupons) {
        for (int i = 0; i < usedCoupons; i++) {
            SaleReturnLineItemModifierCoupon lineItemModifierCoupon = getInternalTransactionFactory().createSaleReturnLineItemModifierCoupon();
            // Every record is tied to the new line item's sequence number, so coupon info can be
            // matched to the price modification or loyalty reward line item created for this
            // condition.
            lineItemModifierCoupon.getKey().setRetailTransactionLineItemSequenceNumber(sequence);
            lineItemModifierCoupon.getKey().setBusinessUnitGroupID(TransactionUtils.getBusinessUnitGroupIdAsLong(transaction));
            lineItemModifierCoupon.getKey().setTransactionID(TransactionUtils.getTransactionId(transaction));
            lineItemModifierCoupon.getKey().setModifierSequenceNumber(sequence);
            lineItemModifierCoupon.getKey().setPromotionID(condition.getPromotionID());
            lineItemModifierCoupon.getKey().setPriceDerivationRuleEligibilityID(eligibilityID);
            lineItemModifierCoupon.getKey().setPriceDerivationRuleID(ruleID);
            // 사용된 쿠폰마다 시퀀스를 증가시킴
            lineItemModifierCoupon.getKey().setCouponSequenceNumber((short) (couponSequence++));
            // All records written for one eligibility carry the same coupon number and differ only
            // in coupon sequence.
            lineItemModifierCoupon.setCouponNumber(couponEligibility.getCouponNumber());
            summaryResult.getCouponInfo().add(lineItemModifierCoupon);
        }
        return couponSequence;
    }

    /**
     * Adds this condition's used trigger quantity and amount to the summary's per-sequence values,
     * for trigger positions only.
     */
    private void updateUsedTriggerQuantityAndAmount(TransactionPartialResult partialResult, TransactionSummaryResult summaryResult) {
        for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
            if (!lineItemSummaryResult.isTriggerPosition()) continue;

            BigDecimal usedTriggerQuantityBySequence = calculateUsedTriggerBySequence(lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity());
            BigDecimal usedTriggerAmountBySequence = calculateUsedTriggerBySequence(lineItemSummaryResult.getConditionValues().getUsedTriggerAmount());

            // The summary's entry for the same line item is updated, not the partial result's
            // entry.
            LineItemSummaryResult summaryResultToUpdate = summaryResult.getLineItemSummaryResultBucket().getItemByLineItemKey(lineItemSummaryResult.getLineItem().getKey());

            if (usedTriggerQuantityBySequence != null) {
                summaryResultToUpdate.getSequenceValues().setUsedTriggerQuantity(NumberUtils.add(summaryResultToUpdate.getSequenceValues().getUsedTriggerQuantity(), usedTriggerQuantityBySequence));
            }

            if (usedTriggerAmountBySequence != null) {
                summaryResultToUpdate.getSequenceValues().setUsedTriggerAmount(NumberUtils.add(summaryResultToUpdate.getSequenceValues().getUsedTriggerAmount(), usedTriggerAmountBySequence));
            }
        }
    }

    /**
     * A zero value returns null so the caller skips the addition; any other value is passed
     * through unchanged.
     */
    private BigDecimal calculateUsedTriggerBySequence(BigDecimal usedTriggerValue) {
        if (!NumberUtils.isZero(usedTriggerValue)) {
            return usedTriggerValue;
        }
        return null;
    }

    /**
     * Rebate path: records trigger usage and the rounded rebate, computes the extended amount
     * before and after this condition, and writes line items only if the amount moves in the
     * allowed direction.
     */
    private void appendRebatePartialResult(
            Context context,
            TransactionPartialResult transactionPartialResult,
            TransactionSummaryResult summaryResult) {
        Transaction transaction = context.getTransaction();

        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

        updateUsedTriggerQuantityAndAmount(transactionPartialResult, summaryResult);
        BigDecimal rebateAmount = transactionPartialResult.getRebateAmount();
        BigDecimal roundedRebateAmount = CalculatorServiceUtils.roundConditionValue(rebateAmount, transactionPartialResult.getRoundingMethod(), transactionPartialResult.getRoundingDenomination());
        // The accumulated rebate is increased before the direction check, so it also includes
        // rebates that end up not being applied.
        summaryResult.setAccumulatedRebateAmount(NumberUtils.add(summaryResult.getAccumulatedRebateAmount(), roundedRebateAmount));


        List<PriceModificationLineItem> priceModificationLineItems = summaryResult.getPriceModificationLineItems();
        // Computed from the current lists before the new price modification line item is added.
        short lineItemSequenceNumber = transactionCalculator.calculateCurrentLineItemSequenceNumber(transaction, priceModificationLineItems, summaryResult.getLoyaltyRewardLineItems());

        BigDecimal amount = transactionCalculator.calculateAmount(context, transactionPartialResult, roundedRebateAmount);
        BigDecimal extraAmount = transactionCalculator.calculateExtraAmount(transactionPartialResult, roundedRebateAmount);

        // Conditions are chained: when the calculator finds a previous after-amount among the
        // existing price modification line items it becomes this condition's before-amount;
        // otherwise the discountable amount of the target positions is used, scaled with the
        // condition's rounding scale and method.
        BigDecimal previousExtendedAmountAfterModification = transactionCalculator.getPreviousExtendedAmountAfterModification(priceModificationLineItems);
        BigDecimal extendedAmountBeforeModification;
        if (previousExtendedAmountAfterModification != null) {
            extendedAmountBeforeModification = previousExtendedAmountAfterModification;
        } else {
            // 해당 조건을 적용할 대상 positionSummaryResults의 할인 가능 금액 총합
            extendedAmountBeforeModification = summaryResult.getDiscountableAmount(transactionPartialResult);
            extendedAmountBeforeModification = GkMath.scaleBigDecimal(extendedAmountBeforeModification, transactionPartialResult.getRoundingScale(), transactionPartialResult.getRoundingMethod());
        }

        BigDecimal extendedAmountAfterModification = transactionCalculator.calculateExtendedAmountAfterModification(transactionPartialResult, extendedAmountBeforeModification, amount, extraAmount, condition.getRule());

        BigDecimal calculationBaseAmount = transactionPartialResult.getCalculationBaseAmount();
        // A base of exactly zero is treated like a negative one here, because only a strictly
        // positive base counts as positive.
        boolean isCalculationBaseAmountNegative = !NumberUtils.isGreaterZero(calculationBaseAmount);

        // For a positive base the extended amount must not rise; otherwise it must not fall.
        // Example: before 100 and after 90 with a positive base is allowed, after 110 is not. When
        // not allowed, only trigger usage, the accumulated rebate and the applied count were
        // written.
        boolean isRebateAllowed =
                (!isCalculationBaseAmountNegative && extendedAmountAfterModification.compareTo(extendedAmountBeforeModification) <= 0) ||
                        (isCalculationBaseAmountNegative && extendedAmountAfterModification.compareTo(extendedAmountBeforeModification) >= 0);
        if (isRebateAllowed) {
            handleRebateAllowed(context, transactionPartialResult, summaryResult, transaction, roundedRebateAmount, priceModificationLineItems, lineItemSequenceNumber, amount, extraAmount, extendedAmountBeforeModification, extendedAmountAfterModification);
        }
    }

    /**
     * Order matters: the after-amount is stored first, then the line item is created, customized
     * and added, coupons are consumed and recorded, and only then is the rebate split over
     * positions.
     */
    private void handleRebateAllowed(Context context, TransactionPartialResult transactionPartialResult, TransactionSummaryResult summaryResult, Transaction transaction, BigDecimal roundedRebateAmount, List<PriceModificationLineItem> priceModificationLineItems, short lineItemSequenceNumber, BigDecimal amount, BigDecimal extraAmount, BigDecimal extendedAmountBeforeModification, BigDecimal extendedAmountAfterModification) {
        // Writes into the transaction summary result held by the context, which is where the
        // after-amount is kept per condition sequence.
        saveCalcBaseAfterCurrentSequenceToContext(context.getTransactionSummaryResult(), transactionPartialResult, extendedAmountAfterModification);

        PriceModificationLineItem newPriceModificationLineItem = createPriceModificationLineItem(transactionPartialResult, transaction, roundedRebateAmount, lineItemSequenceNumber, amount, extraAmount, extendedAmountBeforeModification, extendedAmountAfterModification);
        if (getResultCustomizer() != null) {
            getResultCustomizer().customizePriceModificationLineItem(context, newPriceModificationLineItem, transactionPartialResult);
        }
        priceModificationLineItems.add(newPriceModificationLineItem);

        transactionPartialResult.consumeCoupons();

        updateCouponInfo(context,
                lineItemSequenceNumber,
                transactionPartialResult,
                summaryResult);

        splitRebateToPositions(context,
                summaryResult,
                transactionPartialResult,
                newPriceModificationLineItem);
    }

    /**
     * Keyed by the condition's sequence; a later call for the same sequence overwrites the stored
     * value.
     */
    protected void saveCalcBaseAfterCurrentSequenceToContext(TransactionSummaryResult transactionSummaryResult, TransactionPartialResult txPartialResult, BigDecimal extendedAmountAfterModification) {
        Long promotionSequence = txPartialResult.getConditionWrapper().getPromotionCondition().getSequence();
        transactionSummaryResult.getCalculationBaseByPreviousConditionSequenceMap().put(promotionSequence, extendedAmountAfterModification);
    }

    /**
     * Builds the price modification line item; it is always marked as pro-rated, and its
     * percentage and rounding amount come from the calculator.
     */
    private PriceModificationLineItem createPriceModificationLineItem(TransactionPartialResult transactionPartialResult, Transaction transaction, BigDecimal roundedRebateAmount, short lineItemSequenceNumber, BigDecimal amount, BigDecimal extraAmount, BigDecimal extendedAmountBeforeModification, BigDecimal extendedAmountAfterModification) {
        PriceModificationLineItem newPriceModificationLineItem = getInternalTransactionFactory().createPriceModificationLineItem();

        PromotionConditionSO condition = transactionPartialResult.getConditionWrapper().getPromotionCondition();
        long eligibilityID = condition.getInternalEligibilityID();
        long ruleID = condition.getInternalRuleID();
        long promotionID = condition.getPromotionID();
        BigDecimal calculationBaseAmount = transactionPartialResult.getCalculationBaseAmount();
        BigDecimal percentValue = transactionCalculator.calculatePercentage(transactionPartialResult);
        BigDecimal roundingAmount = transactionCalculator.calculateRoundingAmount(transactionPartialResult, roundedRebateAmount);

        newPriceModificationLineItem.getKey().setRetailTransactionLineItemSequenceNumber(lineItemSequenceNumber);
        newPriceModificationLineItem.getKey().setBusinessUnitGroupID(TransactionUtils.getBusinessUnitGroupIdAsLong(transaction));
        newPriceModificationLineItem.getKey().setTransactionID(TransactionUtils.getTransactionId(transaction));

        newPriceModificationLineItem.setPriceDerivationRuleEligibilityID(eligibilityID);
        newPriceModificationLineItem.setPriceDerivationRuleID(ruleID);
        newPriceModificationLineItem.setExternalSystemOriginatorFlag(false);
        newPriceModificationLineItem.setProRatedFlag(true);
        // The partial result's calculation base is stored as is, unlike the per-position
        // modifiers, which store zero.
        newPriceModificationLineItem.setCalculationBaseAmount(calculationBaseAmount);
        newPriceModificationLineItem.setPercentage(percentValue);
        newPriceModificationLineItem.setRoundingAmount(roundingAmount);
        newPriceModificationLineItem.setExtendedAmountBeforeModification(extendedAmountBeforeModification);
        newPriceModificationLineItem.setExtendedAmountAfterModification(extendedAmountAfterModification);

        newPriceModificationLineItem.setAmount(amount);
        newPriceModificationLineItem.setExtraAmount(extraAmount);
        newPriceModificationLineItem.setPromotionID(promotionID);
        return newPriceModificationLineItem;
    }

    /**
     * Selects the positions that may share the rebate, sums their distribution base values as the
     * denominator, sorts them by the configured order and creates their retail price modifiers.
     */
    protected void splitRebateToPositions(Context context,
                                          TransactionSummaryResult summaryResult,
                                          PartialResult<?> partialResult,
                                          PriceModificationLineItem newPriceModificationLineItem) {
        BigDecimal acumulatedDistributionOfBaseValue = NumberUtils.ZERO;
        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        // The cast relies on callers passing a TransactionPartialResult, as appendPartialResult
        // does.
        TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;

        Comparator<LineItemSummaryResult> comparator = getComparator(context.getConfiguration(), false);
        List<LineItemSummaryResult> rebatePositionList = new ArrayList<>();

        Bucket<LineItemSummaryResult> partialLineItemSummaryResultBucket = partialResult.getLineItemSummaryResultBucket();

        Map<SaleReturnLineItem.Key, LineItemSummaryResult> positionSummaryResultItemSummariesByKey = SummaryResultUtils.getSummaryResultsFromContext(context);
        for (LineItemSummaryResult lineItemSummaryResult : partialLineItemSummaryResultBucket) {
            SaleReturnLineItem lineItem = lineItemSummaryResult.getLineItem();
            // Modifiers already applied to this line item, taken from the context's summary
            // results; they drive the exclusivity check.
            List<RetailPriceModifier> priceModifiers = SummaryResultUtils.getPriceModifiers(lineItem, positionSummaryResultItemSummariesByKey);
            
            if (isRebateAllowedForPosition(context, transactionPartialResult, condition, lineItemSummaryResult, priceModifiers)) {
                BigDecimal coefficient = transactionCalculator.calculateCoefficient(lineItemSummaryResult, context);
                // Positions whose distribution base the calculator says not to apply are left out
                // of both the list and the denominator.
                if (transactionCalculator.applyDistributionOfBaseValue(lineItemSummaryResult, coefficient)) {
                    BigDecimal distributionOfBaseValue = transactionCalculator.calculateDistributionOfBaseValue(lineItemSummaryResult, coefficient);
                    acumulatedDistributionOfBaseValue = NumberUtils.add(acumulatedDistributionOfBaseValue, distributionOfBaseValue);
                    rebatePositionList.add(lineItemSummaryResult);
                }
            }
        }
        Collections.sort(rebatePositionList, comparator);
        createRetailPriceModifierForRebatableLineItems(summaryResult, newPriceModificationLineItem, transactionPartialResult, rebatePositionList, context, acumulatedDistributionOfBaseValue);
    }

    /**
     * Adds the condition's real interval count to a running count keyed by eligibility and rule
     * ID. Example: counts 2 and then 3 for the same key give 5; the first call for a key just
     * stores its count.
     */
    private void updateConditionAppliedCount(PartialResult<?> partialResult, TransactionSummaryResult summaryResult) {
        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        Map<String, Integer> conditionAppliedList = summaryResult.getConditionAppliedList();
        int appliedCount = partialResult.getRealIntervalCount();
        String key = constructConditionKey(condition);
        Integer originalAppliedCount = conditionAppliedList.get(key);

        conditionAppliedList.put(key, originalAppliedCount == null ? appliedCount : originalAppliedCount + appliedCount);
    }

    private String constructConditionKey(PromotionConditionSO condition) {
        // Key format is eligibility ID, a colon, then rule ID, for example "17:42".
        return condition.getInternalEligibilityID() + ":" + condition.getInternalRuleID();
    }

    /***
     * 주어진 Context와 PartialResult를 기반으로 실제 리베이트 기본 금액을 계산합니다.
     *
     * @param context                  처리 상태와 데이터를 포함한 Context 객체
     * @param transactionPartialResult 처리된 결과를 포함한 PartialResult 객체
     * @return 실제 리베이트 기본 금액을 나타내는 BigDecimal 값
     */
    public BigDecimal getActualRebateBase(Context context, PartialResult<TransactionSummaryResult> transactionPartialResult) {

        PromotionConditionWrapper conditionWrapper = transactionPartialResult.getConditionWrapper();
        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        // The lost trigger amount has separate values for rebate and points calculation; the
        // condition type picks which one is used.
        boolean forRebateCalcualtion = !transactionPartialResult.isBonusPointsCondition();
        BigDecimal actualRebateBase = NumberUtils.ZERO;
        
        Map<SaleReturnLineItem.Key, LineItemSummaryResult> positionSummaryResultItemSummariesByKey = SummaryResultUtils.getSummaryResultsFromContext(context);
        for (LineItemSummaryResult lineItemSummaryResult : transactionPartialResult.getLineItemSummaryResultBucket()) {
            SaleReturnLineItem lineItem = lineItemSummaryResult.getLineItem();
            List<RetailPriceModifier> priceModifiers = SummaryResultUtils.getPriceModifiers(lineItem, positionSummaryResultItemSummariesByKey);
            
            // Uses the same eligibility filter as the split methods, so the base covers the
            // positions that can receive shares; the distribution check used there is not applied
            // here.
            if (isRebateAllowedForPosition(context, transactionPartialResult, condition, lineItemSummaryResult, priceModifiers)) {
                BigDecimal triggerAmount = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
                BigDecimal lostTriggerAmount = forRebateCalcualtion ? lineItemSummaryResult.getLostTriggerAmount().getValueForRebate() : lineItemSummaryResult.getLostTriggerAmount().getValueForPoints();
                BigDecimal coefficient = transactionCalculator.calculateCoefficient(lineItemSummaryResult, context);
                // The running base is passed into the calculator, which combines it with this
                // position's coefficient, actual trigger amount and lost trigger amount; a
                // position failing the filter contributes nothing.
                actualRebateBase = transactionCalculator.calculateActualRebateBase(actualRebateBase, coefficient, triggerAmount, lostTriggerAmount);
            }
        }
        return actualRebateBase;
    }


    /**
     * The position must be flagged for the condition's kind (bonus point or rebatable), accepted
     * by the partial result, combinable with its existing modifiers and accepted by both validator
     * sets; the checks short-circuit in that order, so validators run only for positions that pass
     * the earlier tests.
     */
    protected boolean isRebateAllowedForPosition(Context context,
                                                 PartialResult<TransactionSummaryResult> transactionPartialResult,
                                                 PromotionConditionSO condition,
                                                 LineItemSummaryResult lineItemSummaryResult,
                                                 List<RetailPriceModifier> priceModifiers) {
        boolean isDiscountablePosition = transactionPartialResult.isBonusPointsCondition() ? lineItemSummaryResult.isBonuspointPosition() : lineItemSummaryResult.isRebatablePosition();

        return isDiscountablePosition &&
                transactionPartialResult.isRebatablePosition(lineItemSummaryResult) &&
                canBeUsedWithExclusiveCondition(context, priceModifiers, condition) &&
                rebateValidatorService.executeLineItemRebateValidators(context, transactionPartialResult, lineItemSummaryResult, lineItemSummaryResult.getConditionValues().getRebateAmount(), lineItemSummaryResult.getConditionValues().getActualTriggerAmount())
                && rebateValidatorService.executeRebateValidators(context, transactionPartialResult, lineItemSummaryResult);

    }

    /**
     * Returns false as soon as one already applied modifier's condition cannot be combined with
     * the current one; an empty modifier list always returns true.
     */
    protected boolean canBeUsedWithExclusiveCondition(Context context, List<RetailPriceModifier> priceModifiers, PromotionConditionSO currentCondition) {
        PromotionConditionContext promotionConditionContext = context.getPromotionConditionContext();

        // 이미 적용된 조건(RetailPriceModifier)이 현재 조건과 함께 사용될 수 있는지 확인
        for (RetailPriceModifier priceModifier : priceModifiers) {
            // The applied condition is found through the modifier's eligibility ID, and the lookup
            // is expected to find a wrapper.
            PromotionConditionWrapper conditionWrapper = promotionConditionContext.getPromotionConditionMapByEligibilityID().get(priceModifier.getPriceDerivationRuleEligibilityID());
            PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

            if (!isExclusiveTransactionCondition(currentCondition, condition)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first handler that supports the applied condition decides the result; when no handler
     * supports it the result is true, which lets the current condition be combined with it.
     */
    protected boolean isExclusiveTransactionCondition(PromotionConditionSO currentCondition,
                                                      PromotionConditionSO condition) {

        for (ExclusiveCheckHandler exclusiveConditionValidator : exclusiveCheckHandler) {
            if (exclusiveConditionValidator.supports(condition)) {
                return exclusiveConditionValidator.isExclusiveTransactionCondition(currentCondition, condition);
            }
        }

        return true;
    }
}
