/*
 * Writes the promotion calculation results held in the Context back onto the transaction's line
 * items. updateLineItems is the main path. For each sale return line item in the position and
 * transaction summary results, it groups the normalized items' retail price and points modifiers
 * by rule key and orders the groups by rule kind and then by promotion sequence. It sums each
 * group into one new modifier and attaches it, recording the extended amount before and after each
 * price modifier. Coupons and modifier references from the line item summaries are then collected
 * per line item and attached, extended discount amounts are recomputed, and manufacturer coupon
 * summaries are appended. The cleaner and updater entry points run every strategy that supports
 * the context, in list order.
 */
package com.mimetec.pricing_engine.core.transaction;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.transaction.TransactionCleaner;
import com.mimetec.pricing_engine.api.transaction.TransactionUpdater;
import com.mimetec.pricing_engine.common.calculator_service.TransactionCalculationService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.common.transaction.TransactionUpdateHandler;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.KeyUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.PricingEngineFactoryProvider;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the injected collaborators, the only mutable state is ruleIdsWithCouponPrintouts, so
 * one instance carries that set from one price modifier group to the next during a single
 * updateLineItems call.
 */
public class TransactionUpdateHandlerImpl implements TransactionUpdateHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionUpdateHandlerImpl.class);

    /**
     * Used in place of a null promotion sequence; as a TreeMap key it sorts before every real
     * sequence, so modifiers and conditions without a sequence are ordered first.
     */
    private static final Long MIN_LONG = Long.MIN_VALUE;

    /**
     * Used only to compute a line item's extended amount just before and just after each new price
     * modifier is attached.
     */
    private final TransactionCalculationService transactionCalculationService;

    /**
     * Receives the group's first modifier together with the new summed modifier once the sums have
     * been set.
     */
    private final TransactionMapper transactionMapper;

    /**
     * Called once per entry of the position summary's applied-condition map.
     */
    private final ManufacturerCouponService manufacturerCouponService;

    private final List<TransactionCleaner> transactionCleaners;

    private final List<TransactionUpdater> transactionUpdaters;

    /**
     * Supplies the starting sequence number for new price modifiers and assigns keys to new points
     * modifiers.
     */
    private final TransactionDomainObjectService transactionDomainObjectService;

    /**
     * Rule map keys of combination rules with a coupon printout that have already produced a price
     * modifier group. The first group for such a key is kept and later groups with the same key
     * are dropped. The set is cleared at the start of each updateLineItems call.
     */
    private Set<String> ruleIdsWithCouponPrintouts = new HashSet<>();

    /**
     * The cleaner and updater lists are kept as given, and their order is the order in which the
     * strategies run.
     */
    public TransactionUpdateHandlerImpl(TransactionCalculationService transactionCalculationService,
                                        TransactionMapper transactionMapper, TransactionDomainObjectService transactionDomainObjectService,
                                        ManufacturerCouponService manufacturerCouponService,
                                        List<TransactionUpdater> transactionUpdaters, List<TransactionCleaner> transactionCleaners) {
        this.transactionCalculationService = transactionCalculationService;
        this.transactionMapper = transactionMapper;
        this.transactionDomainObjectService = transactionDomainObjectService;
        this.manufacturerCouponService = manufacturerCouponService;
        this.transactionUpdaters = transactionUpdaters;
        this.transactionCleaners = transactionCleaners;
    }

    @Override
    public void clearPromotionDataFromTransaction(Context context) {
        // Every cleaner whose supports check passes runs against the context's transaction, so
        // several may act on the same call; if none supports the context, nothing happens.
        for (TransactionCleaner transactionCleaner : transactionCleaners) {
            if (transactionCleaner.supports(context)) {
                transactionCleaner.execute(context, context.getTransaction());
            }
        }
    }

    @Override
    public void processTransactionUpdaters(Context context) {
        // Same dispatch rule as the cleaners: each supporting updater runs in list order on the
        // context's transaction.
        for (TransactionUpdater transactionUpdater : transactionUpdaters) {
            if (transactionUpdater.supports(context)) {
                transactionUpdater.execute(context, context.getTransaction());
            }
        }
    }

    /**
     * The order of steps matters. Modifiers are attached first, then coupons and references, and
     * only then is the extended discount recomputed from the line items' final state. Manufacturer
     * coupon summaries come last.
     */
    @Override
    public void updateLineItems(Context context) {

        // Without this reset, printout keys recorded in an earlier call would suppress price
        // modifier groups in this call.
        ruleIdsWithCouponPrintouts.clear();

        // Update modifier
        updateLineItemModifiers(context);

        // Map to hold the line item modifier references information
        Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> summarizedLineItemModifierReferences =
                new HashMap<>();

        // iterate over all line item summary results
        // also update the line items with single and lis condition summary results
        updateLineItemsForPositionConditions(context, summarizedLineItemModifierReferences);
        // Both passes share one references map. At the end of its own run, this second pass writes
        // again the line items collected in the position pass, together with the combined lists.
        updateLineItemsForTransactionConditions(context, summarizedLineItemModifierReferences);
        // update extended discount amount
        updateExtendedDiscountAmountForAllLineItems(context);

        // Calculate manufacturer Coupon total
        updateManufacturerCouponSummaries(context);
    }

    // ------------------------------------------------------------------------------------------
    // - Coupon
    // ------------------------------------------------------------------------------------------

    protected void updateManufacturerCouponSummaries(Context context) {
        // Only the position summary is consulted here; a transaction summary result does not lead
        // to any manufacturer coupon summary.
        PositionSummaryResult summaryResult = context.getPositionSummaryResult();

        if (summaryResult == null) {
            return;
        }

        // The Integer count of each entry is ignored, so a condition is passed once per key, not
        // once per application.
        for (Map.Entry<String, Integer> conditionAppliedEntry : summaryResult.getConditionAppliedList().entrySet()) {
            String key = conditionAppliedEntry.getKey();
            // The part of the key before the first ':' is read as the eligibility ID: the key
            // "123:4" gives 123. A key without ':' is parsed whole, and a part that is not numeric
            // makes Long.valueOf throw NumberFormatException.
            String[] keyParts = key.split(":");
            String internalEligibilityID = keyParts[0];

            // The condition map is keyed by Long eligibility ID. An ID that is not in the map
            // yields null, which is handed to the coupon service as it is.
            PromotionConditionWrapper condition =
                    (PromotionConditionWrapper) context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID().get(Long.valueOf(internalEligibilityID));

            manufacturerCouponService.appendManufacturerCouponSummaryInfo(context, condition);
        }
    }

    /**
     * Line items are taken from both summary results without duplicates. For each one, its
     * normalized items are read once and shared by the price pass and the points pass, which run
     * in that order.
     */
    protected void updateLineItemModifiers(Context context) {

        for (SaleReturnLineItem saleReturnLineItem : getTransactionSaleReturnLineItemList(context)) {

            List<NormalizedItem> normalizedItems = getNormalizedItemsOfSaleReturnLineItem(context, saleReturnLineItem);

            // Price modifiers are attached before points modifiers for the same line item.
            summarizeRetailPriceModifiers(context, saleReturnLineItem, normalizedItems);
            summarizeFrequentShopperPointsModifiers(context, saleReturnLineItem, normalizedItems);
        }
    }

    /**
     * The summed modifiers are collected into a fresh list first and attached only afterwards, so
     * the before and after amounts are computed in the group order.
     */
    protected void summarizeRetailPriceModifiers(Context context, SaleReturnLineItem saleReturnLineItem,
                                                 List<NormalizedItem> normalizedItems) {
        List<RetailPriceModifier> priceModifiers = new ArrayList<>();

        createPriceModifiersForLineItem(context, normalizedItems, priceModifiers, saleReturnLineItem);

        addRetailPriceModifiers(context, saleReturnLineItem, priceModifiers);
    }

    /**
     * Builds the summed points modifiers into a fresh list, then hands them to
     * addFrequentShopperPointsModifiers to be keyed and attached.
     */
    protected void summarizeFrequentShopperPointsModifiers(Context context, SaleReturnLineItem saleReturnLineItem,
                                                           List<NormalizedItem> normalizedItems) {
        List<FrequentShopperPointsModifier> pointsModifiers = new ArrayList<>();

        createPointsModifiersForLineItem(context, normalizedItems, pointsModifiers);

        addFrequentShopperPointsModifiers(context, saleReturnLineItem, pointsModifiers);
    }

    private void updateLineItemsForPositionConditions(Context context,
                                                      Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> summarizedLineItemModifierReferences) {
        // A null position summary makes the delegated updateLineItems return at once.
        updateLineItems(context, context.getPositionSummaryResult(), summarizedLineItemModifierReferences);
    }

    private void updateLineItemsForTransactionConditions(Context context,
                                                         Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> summarizedLineItemModifierReferences) {
        // A null transaction summary makes the delegated updateLineItems return at once.
        updateLineItems(context, context.getTransactionSummaryResult(), summarizedLineItemModifierReferences);
    }

    /**
     * Coupons are gathered into a map that is local to this result, while references go into the
     * caller's shared map. A summary whose line item key is not found is logged and skipped, and
     * the rest still continue.
     */
    private void updateLineItems(Context context, SummaryResult result,
                                 Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> summarizedLineItemModifierReferences) {
        if (result == null) {
            return;
        }

        SecureLogger.debug(LOGGER, "[updateLineItems] Updating line items for {}", result.getClass().getSimpleName());

        // A local map restarts the coupon bookkeeping per result pass, so a coupon counted in the
        // position pass does not use up the applied count in the transaction pass.
        Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierCoupon>> sortedLineItemModifierCoupons =
                new HashMap<>();

        for (LineItemSummaryResult lineItemSummaryResult : result.getLineItemSummaryResultBucket()) {
            RetailTransactionLineItem.Key lineItemKey = lineItemSummaryResult.getRetailTransactionLineItemKey();

            List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList =
                    lineItemSummaryResult.getCouponInfo();
            List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList =
                    lineItemSummaryResult.getSaleReturnLineItemModifierReference();

            RetailTransactionLineItem lineItem = context.getRetailTransactionLineItem(lineItemKey);

            // Only the lists are collected here; nothing is written to the line item until the
            // loop has seen every summary of this result.
            if (lineItem != null) {
                addSaleReturnLineItemModifierCoupons(context, lineItem, saleReturnLineItemModifierCouponList,
                        sortedLineItemModifierCoupons);
                addSaleReturnLineItemModifierReferences(context, lineItem, saleReturnLineItemModifierReferenceList,
                        summarizedLineItemModifierReferences);
            } else {
                LOGGER.error("[updateLineItems] No RetailTransactionLineItem found with Key: {}", lineItemKey);
            }
        }

        // Coupons are added after the loop so that the applied-count limit is checked across all
        // summaries of the same line item together.
        addSaleReturnLineItemModifierCoupons(context, sortedLineItemModifierCoupons);
        addSaleReturnLineItemModifierReferences(summarizedLineItemModifierReferences);
    }

    /**
     * Writes each collected reference list to its line item. Null or empty lists are skipped, so
     * such a line item keeps its present references.
     */
    public void addSaleReturnLineItemModifierReferences(
            Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> summarizedLineItemModifierReferences) {

        for (Map.Entry<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> references :
                summarizedLineItemModifierReferences.entrySet()) {
            List<SaleReturnLineItemModifierReference> modifierReferences = references.getValue();

            if (CollectionUtils.isNotEmpty(modifierReferences)) {
                LineItemUtils.updateSaleReturnLineItemModifierReferences(references.getKey(), modifierReferences);
            }

        }
    }

    /**
     * Each line item's collected coupon list is processed on its own, so coupon sequence numbers
     * and applied counts restart for every line item.
     */
    private void addSaleReturnLineItemModifierCoupons(Context context, Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierCoupon>> summarizedLineItemModifierCoupons) {

        for (Map.Entry<RetailTransactionLineItem, List<SaleReturnLineItemModifierCoupon>> coupons : summarizedLineItemModifierCoupons.entrySet()) {
            addSaleReturnLineItemModifierForCoupons(context, coupons);
        }
    }

    /**
     * For example, coupon C1 has a total applied count of 2 and three entries on one line item.
     * The first two are added with sequence 1 and 2, and the third is dropped. A following C2
     * entry gets sequence 3, because the counter is shared across coupon numbers. Non-consumed
     * coupons take another route: they are added once per rule ID and coupon number, get no
     * sequence number and do not use up the counter.
     */
    private void addSaleReturnLineItemModifierForCoupons(
            Context context, Map.Entry<RetailTransactionLineItem, List<SaleReturnLineItemModifierCoupon>> coupons) {

        Map<String, Integer> appliedCouponCountByCouponNumber = new HashMap<>();
        Map<Long, Set<String>> appliedNonConsumedCouponsMappedByRuleId = new HashMap<>();

        short couponSequenceNumber = 1;
        for (SaleReturnLineItemModifierCoupon coupon : coupons.getValue()) {
            String couponNumber = coupon.getCouponNumber();
            Long priceDerivationRuleID = coupon.getKey().getPriceDerivationRuleID();

            // The consumption results are looked up by coupon number and hold the applied count
            // for the whole transaction.
            Map<String, CouponConsumptionResult> couponConsumptionResultMap =
                    context.getCalculationResultContext().getCouponConsumptionResultByCouponNumberMap();

            CouponConsumptionResult couponConsumptionResult = couponConsumptionResultMap.get(couponNumber);
            boolean isCouponUsedByNonConsumingEligibility = isCouponUsedByNonConsumingEligibility(context, coupon);

            // Non-consumed coupons are handled before the applied-count check, so their
            // consumption result is never read.
            if (isCouponUsedByNonConsumingEligibility) {
                // Non-consumed coupons are added once per coupon number and rule.
                Set<String> appliedNonConsumedCouponNumbers =
                        appliedNonConsumedCouponsMappedByRuleId.computeIfAbsent(priceDerivationRuleID, k -> new HashSet<>());

                if (!appliedNonConsumedCouponNumbers.contains(couponNumber)) {
                    appliedNonConsumedCouponNumbers.add(couponNumber);
                    LineItemUtils.addSaleReturnLineItemModifierCoupons(coupons.getKey(), coupon);
                }

                continue;
            }

            // Only add coupons that were applied in this transaction.
            BigDecimal appliedCount = couponConsumptionResult.getTotalAppliedCount();

            // Add one SaleReturnLineItemModifierCoupon per applied coupon
            Integer sumAppliedCount = appliedCouponCountByCouponNumber.computeIfAbsent(couponNumber, k -> 0);
            // intValue drops any fraction, so an applied count of 2.5 allows two entries and a
            // count of 0 allows none.
            if (sumAppliedCount < appliedCount.intValue()) {
                appliedCouponCountByCouponNumber.put(couponNumber, sumAppliedCount + 1);
                LineItemUtils.addSaleReturnLineItemModifierCoupons(coupons.getKey(), coupon);
                // The sequence number is set only on coupons that are actually added, which keeps
                // the numbers consecutive.
                coupon.getKey().setCouponSequenceNumber(couponSequenceNumber);
                couponSequenceNumber++;
            }
        }
    }

    /**
     * Finds the coupon eligibilities for the coupon key's eligibility ID. The result is true only
     * if one of them has the same coupon number and the NOT_CONSUMED consumption code; an empty
     * list gives false.
     */
    private boolean isCouponUsedByNonConsumingEligibility(Context context, SaleReturnLineItemModifierCoupon coupon) {
        List<CouponPromotionConditionEligibilitySO> couponEligibilities =
                EligibilityUtils.findCouponEligibilityInContext(context, coupon.getKey().getPriceDerivationRuleEligibilityID());

        for (CouponPromotionConditionEligibilitySO couponEligibility : couponEligibilities) {
            if (coupon.getCouponNumber().equals(couponEligibility.getCouponNumber())
                    && CouponConsumptionCodeEnum.NOT_CONSUMED.equals(couponEligibility.getConsumptionTypeCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * For each new modifier, the extended amount is computed from the line item's current
     * modifiers, the modifier is appended, and the amount is computed again. Each modifier
     * therefore records the amount just before and just after it, in list order. The line item is
     * marked modified once, after all of them.
     */
    private void addRetailPriceModifiers(Context context, SaleReturnLineItem saleReturnLineItem,
                                         List<RetailPriceModifier> priceModifiers) {

        // Nothing is marked modified when there is no line item or no modifier.
        if (saleReturnLineItem == null) {
            LOGGER.debug("[addRetailPriceModifiers] No SaleReturnLineItem for RetailTransactionLineItem");
            return;
        }

        if (CollectionUtils.isEmpty(priceModifiers)) {
            return;
        }

        for (RetailPriceModifier priceModifier : priceModifiers) {
            // The list is read again on each pass because the previous pass appended a modifier to
            // the line item.
            List<RetailPriceModifier> saleReturnLineItemPriceModifiers = LineItemUtils.getRetailPriceModifierList(saleReturnLineItem);

            BigDecimal extendedAmountBeforeModification =
                    transactionCalculationService.calculateExtraAmount(context, saleReturnLineItem, saleReturnLineItemPriceModifiers);

            RetailTransactionLineItem lineItem =
                    context.getRetailTransactionLineItem(context.getRetailTransactionLineItemKey(saleReturnLineItem.getKey()));
            // The new modifier is appended to the line item's existing list and the whole list is
            // written back, so earlier modifiers stay in front.
            List<RetailPriceModifier> modifiers = LineItemUtils.getRetailPriceModifiers(lineItem);
            modifiers.add(priceModifier);
            LineItemUtils.updateRetailPriceModifier(lineItem, modifiers);

            priceModifier.setExtendedAmountBeforeModification(extendedAmountBeforeModification);

            // This read must follow the update above so that the after amount includes the
            // modifier just appended.
            saleReturnLineItemPriceModifiers = LineItemUtils.getRetailPriceModifierList(saleReturnLineItem);

            BigDecimal extendedAmountAfterModification =
                    transactionCalculationService.calculateExtraAmount(context, saleReturnLineItem, saleReturnLineItemPriceModifiers);

            priceModifier.setExtendedAmountAfterModification(extendedAmountAfterModification);
        }

        // Mark the line item as modified
        context.addModifiedLineItem(context.getRetailTransactionLineItemKey(saleReturnLineItem.getKey()));
    }

    /**
     * Each points modifier gets its key from the domain object service before it is appended to
     * the line item's points modifier list. As with price modifiers, the line item is marked
     * modified once after the loop.
     */
    private void addFrequentShopperPointsModifiers(Context context, SaleReturnLineItem saleReturnLineItem,
                                                   List<FrequentShopperPointsModifier> pointsModifiers) {

        if (saleReturnLineItem == null) {
            LOGGER.debug("[addFrequentShopperPointsModifiers] No SaleReturnLineItem for RetailTransactionLineItem");

            return;
        }

        if (CollectionUtils.isEmpty(pointsModifiers)) {
            return;
        }

        for (FrequentShopperPointsModifier pointsModifier : pointsModifiers) {
            RetailTransactionLineItem lineItem =
                    context.getRetailTransactionLineItem(context.getRetailTransactionLineItemKey(saleReturnLineItem.getKey()));
            // The key is assigned against the line item's current state, before this modifier is
            // added, so each pass sees the modifiers appended by the previous one.
            transactionDomainObjectService.getNextFrequentShopperPointsModifierKey(pointsModifier, lineItem);

            List<FrequentShopperPointsModifier> modifiers =
                    LineItemUtils.getFrequentShopperPointsModifiers(lineItem.getSaleReturnLineItem());
            modifiers.add(pointsModifier);
            LineItemUtils.updateFrequentsShopperModifier(lineItem, modifiers);
        }

        // Mark the line item as modified
        context.addModifiedLineItem(context.getRetailTransactionLineItemKey(saleReturnLineItem.getKey()));
    }

    /**
     * Add sale return line item modifier coupon related to one sale return line item
     *
     * @param retailTransactionLineItem          The current sale return line item
     * @param saleReturnLineItemModifierCouponList The coupons related to this line item
     */
    private void addSaleReturnLineItemModifierCoupons(Context context, RetailTransactionLineItem retailTransactionLineItem,
                                                      List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList,
                                                      Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierCoupon>> sortedLineItemModifierCoupons) {
        // Only collects coupons into the per-result map. A line item without a sale return line
        // item, or an empty or null coupon list, is skipped and is not marked modified.
        SaleReturnLineItem saleReturnLineItem = LineItemUtils.getSaleReturnLineItem(retailTransactionLineItem);

        if (saleReturnLineItem == null || CollectionUtils.isEmpty(saleReturnLineItemModifierCouponList)) {

            return;
        }

        if (!sortedLineItemModifierCoupons.containsKey(retailTransactionLineItem)) {
            sortedLineItemModifierCoupons.put(retailTransactionLineItem, new ArrayList<>());
        }

        // Lists from several summaries of the same line item are joined in summary order, which is
        // the order the coupon sequence numbers later follow.
        sortedLineItemModifierCoupons.get(retailTransactionLineItem).addAll(saleReturnLineItemModifierCouponList);

        // Mark the line item as modified
        context.addModifiedLineItem(retailTransactionLineItem.getKey());
    }

    /**
     * External references are merged into the line item's list first. Each incoming reference that
     * is equal to one already in the list adds its quantity to that entry; otherwise it is
     * appended. For example, an entry with quantity 1 followed by an equal reference with quantity
     * 2 leaves one entry with quantity 3. Merging updates the object that was added first.
     */
    private void addSaleReturnLineItemModifierReferences(Context context, RetailTransactionLineItem retailTransactionLineItem,
                                                         List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList,
                                                         Map<RetailTransactionLineItem, List<SaleReturnLineItemModifierReference>> summarizedLineItemModifierReferences) {
        SaleReturnLineItem saleReturnLineItem = LineItemUtils.getSaleReturnLineItem(retailTransactionLineItem);

        // A null list skips the line item, but an empty list still registers it and merges its
        // external references.
        if (saleReturnLineItem == null || saleReturnLineItemModifierReferenceList == null) {
            return;
        }

        if (!summarizedLineItemModifierReferences.containsKey(retailTransactionLineItem)) {
            summarizedLineItemModifierReferences.put(retailTransactionLineItem, new ArrayList<>());
        }


        List<SaleReturnLineItemModifierReference> modifierReferencelist = summarizedLineItemModifierReferences.get(retailTransactionLineItem);

        // This runs on every call for the line item, but the contains check stops an external
        // reference from being added twice.
        addExternalSaleReturnLineItemModifierReferences(context, retailTransactionLineItem, modifierReferencelist);
        for (SaleReturnLineItemModifierReference saleReturnLineItemModifierReference : saleReturnLineItemModifierReferenceList) {
            // Matching uses the references' equals, so references with different quantities can
            // still merge into the same entry.
            int index = modifierReferencelist.indexOf(saleReturnLineItemModifierReference);

            if (index > -1) {
                // Add reference quantities to existing sum reference
                SaleReturnLineItemModifierReference sumReference = modifierReferencelist.get(index);
                sumReference.setReferenceQuantity(NumberUtils.add(sumReference.getReferenceQuantity(), saleReturnLineItemModifierReference.getReferenceQuantity()));
            } else {
                summarizedLineItemModifierReferences.get(retailTransactionLineItem).add(saleReturnLineItemModifierReference);
            }
            // Mark the line item as modified
            context.addModifiedLineItem(retailTransactionLineItem.getKey());
        }
    }

    /**
     * External references recorded by the transaction analyzer are looked up by line item key;
     * when the key is missing or the list is empty, nothing is added.
     */
    private void addExternalSaleReturnLineItemModifierReferences(Context context, RetailTransactionLineItem lineItem,
                                                                 List<SaleReturnLineItemModifierReference> modifierReferencelist) {
        RetailTransactionLineItem.Key lineItemKey = lineItem.getKey();
        Map<RetailTransactionLineItem.Key, List<SaleReturnLineItemModifierReference>> externalReferencesMap =
                context.getTransactionAnalyzerContext().getExternalSaleReturnLineItemModifierReferences();
        List<SaleReturnLineItemModifierReference> externalReferences =
                externalReferencesMap.get(lineItemKey);

        if (CollectionUtils.isNotEmpty(externalReferences)) {
            for (SaleReturnLineItemModifierReference externalReference : externalReferences) {
                if (!modifierReferencelist.contains(externalReference)) {
                    modifierReferencelist.add(externalReference);
                }
            }
        }
    }

    /**
     * Set the summed values of the given RetailPriceModifiers on a new RetailPriceModifier
     *
     * @param priceModifierList List of RetailPriceModifier for the same PromotionRule(Id)
     * @param newPriceModifier  New RetailPriceModifier
     */
    private void setSumValuesForNewRetailPriceModifier(Context context, List<RetailPriceModifier> priceModifierList,
                                                       RetailPriceModifier newPriceModifier, SaleReturnLineItem saleReturnLineItem,
                                                       List<RetailPriceModifier> appliedPriceModifiers, short priceModifierSequence) {

        // The new modifier is added to the output list before its values are set; callers pass
        // only non-empty groups, so the first element exists.
        appliedPriceModifiers.add(newPriceModifier);

        RetailPriceModifier firstPriceModifier = priceModifierList.get(0);
        RetailTransactionLineItem lineItem =
                context.getRetailTransactionLineItem(context.getRetailTransactionLineItemKey(saleReturnLineItem.getKey()));

        // The key is built from the line item's key and the sequence number handed out by
        // createPriceModifiersForLineItem.
        KeyUtils.initializeRetailPriceModifierKey(newPriceModifier, lineItem.getKey(), priceModifierSequence);

        BigDecimal amount = NumberUtils.ZERO;
        BigDecimal appliedQuantity = NumberUtils.ZERO;
        BigDecimal calculationBaseAmount = NumberUtils.ZERO;
        BigDecimal extraAmount = NumberUtils.ZERO;
        BigDecimal newPrice = null;
        BigDecimal roundingAmount = NumberUtils.ZERO;

        // Amounts are summed over the group; applied quantities that are null are skipped rather
        // than counted.
        for (RetailPriceModifier priceModifier : priceModifierList) {
            amount = NumberUtils.add(amount, priceModifier.getAmount());
            if (priceModifier.getAppliedQuantity() != null) {
                appliedQuantity = NumberUtils.add(appliedQuantity, priceModifier.getAppliedQuantity());
            }
            calculationBaseAmount = NumberUtils.add(calculationBaseAmount, priceModifier.getCalculationBaseAmount());
            extraAmount = NumberUtils.add(extraAmount, priceModifier.getExtraAmount());
            roundingAmount = NumberUtils.add(roundingAmount, priceModifier.getRoundingAmount());

            // The new price ends up as the sum of the trailing run of non-null prices. For [5, 3]
            // it is 8. For [5, null] it is null. For [5, null, 3] it is 3, because a null resets
            // it and the next non-null value starts over.
            if (priceModifier.getNewPrice() != null && newPrice != null) {
                newPrice = NumberUtils.add(newPrice, priceModifier.getNewPrice());
            } else {
                newPrice = priceModifier.getNewPrice();
            }
        }

        // The summed price is divided by the applied quantity rounded up to a whole number. A
        // price of 8 with a quantity of 2.5 is divided by 3. A zero price or a non-positive
        // quantity skips the division.
        if (newPrice != null && !NumberUtils.isZero(newPrice) && NumberUtils.isGreaterZero(appliedQuantity)) {
            BigDecimal divisor = appliedQuantity.setScale(0, RoundingMode.UP);
            newPrice = newPrice.divide(divisor, GkMath.defaultMathContext());
        }

        // This comes after the division, so a missing quantity never divides the price; it only
        // fills the mandatory field with 1.
        if (!NumberUtils.isGreaterZero(appliedQuantity)) {
            // appliedQuantity is mandatory
            appliedQuantity = NumberUtils.ONE;
        }

        // Allowed scale of calculation base amount is 1
        calculationBaseAmount = NumberUtils.truncate(calculationBaseAmount, 1);

        initializeRetailPriceModifier(newPriceModifier, amount, appliedQuantity, calculationBaseAmount, extraAmount,
                newPrice, roundingAmount);

        // The group's first modifier is passed to the mapper as the source, together with the
        // summed modifier.
        transactionMapper.mapRetailPriceModifier(context, firstPriceModifier, newPriceModifier);
    }

    private void initializeRetailPriceModifier(RetailPriceModifier newPriceModifier, BigDecimal amount,
                                               BigDecimal appliedQuantity, BigDecimal calculationBaseAmount, BigDecimal extraAmount, BigDecimal newPrice,
                                               BigDecimal roundingAmount) {
        newPriceModifier.setAmount(amount);
        newPriceModifier.setAppliedQuantity(appliedQuantity);
        newPriceModifier.setCalculationBaseAmount(calculationBaseAmount);
        newPriceModifier.setExtraAmount(extraAmount);
        newPriceModifier.setNewPrice(newPrice);
        newPriceModifier.setRoundingAmount(roundingAmount);
    }

    /**
     * Set the summed values of the given FrequentShopperPointsModifiers on a new
     * FrequentShopperPointsModifier.
     *
     * @param pointsModifierList List of FrequentShopperPointsModifier for the same
     *                           PromotionRule(Id)
     * @param newPointsModifier New FrequentShopperPointsModifier
     */
    private void setSumValuesForNewFrequentShopperPointsModifier(Context context,
                                                                 List<FrequentShopperPointsModifier> pointsModifierList, FrequentShopperPointsModifier newPointsModifier,
                                                                 List<FrequentShopperPointsModifier> appliedPointsModifiers, int normalizedItemCount) {

        // As with price modifiers, the new modifier goes into the output list before its values
        // are filled; the group is never empty here.
        appliedPointsModifiers.add(newPointsModifier);

        FrequentShopperPointsModifier firstPointsModifier = pointsModifierList.get(0);

        BigDecimal earnedCount = NumberUtils.ZERO;
        BigDecimal earnedAmount = NumberUtils.ZERO;
        BigDecimal appliedQuantity = NumberUtils.ZERO;

        // Earned count and earned amount are summed over every modifier in the group; null applied
        // quantities are skipped.
        for (FrequentShopperPointsModifier pointsModifier : pointsModifierList) {
            earnedCount = NumberUtils.add(earnedCount, pointsModifier.getFrequentShopperPointsEarnedCount());

            earnedAmount = NumberUtils.add(earnedAmount, pointsModifier.getFrequentShopperPointsEarnedAmount());

            if (pointsModifier.getAppliedQuantity() != null) {
                appliedQuantity = NumberUtils.add(appliedQuantity, pointsModifier.getAppliedQuantity());
            }
        }
        // Scale and round the earned amount
        BigDecimal roundingDenomination = NumberUtils.toBigDecimal(0.01);
        // The rounding is fixed at HALF_UP to 0.01. Earned amounts of 1.234 and 2.001 sum to
        // 3.235, which becomes 3.24.
        RoundingMethodEnum roundingMethodEnum = RoundingMethodEnum.HALF_UP;
        earnedAmount = GkMath.scaleBigDecimal(earnedAmount, NumberUtils.getScale(roundingDenomination),
                (RoundingMethod) (Object) roundingMethodEnum);
        earnedAmount = CalculatorServiceUtils.roundConditionValue(earnedAmount,
                (RoundingMethod) (Object) roundingMethodEnum, roundingDenomination);

        // Missing or non-positive applied quantities become 1, because the field must be set.
        if (!NumberUtils.isGreaterZero(appliedQuantity)) {
            // appliedQuantity is mandatory
            appliedQuantity = NumberUtils.ONE;
        }

        // initialize computationBaseAmount of new points modifier
        BigDecimal computationBaseAmount =
                NumberUtils.toBigDecimal(normalizedItemCount).multiply(
                        firstPointsModifier.getComputationBaseAmount());

        // The computation base is the line item's total count of normalized items times the first
        // modifier's base, not the group size. Three normalized items and a base of 2.50 give
        // 7.50.
        initializePointsModifierValues(newPointsModifier, computationBaseAmount, appliedQuantity,
                earnedCount, earnedAmount);

        transactionMapper.mapPointsModifier(context, firstPointsModifier, newPointsModifier);
    }

    private void initializePointsModifierValues(FrequentShopperPointsModifier newPointsModifier,
                                                BigDecimal computationBaseAmount, BigDecimal appliedQuantity,
                                                BigDecimal earnedCount, BigDecimal earnedAmount) {
        newPointsModifier.setComputationBaseAmount(computationBaseAmount);
        newPointsModifier.setAppliedQuantity(appliedQuantity);
        newPointsModifier.setFrequentShopperPointsEarnedCount(earnedCount);
        newPointsModifier.setFrequentShopperPointsEarnedAmount(earnedAmount);
    }

    /**
     * Check if the keys are equal
     */
    public static boolean isEqualSaleReturnLineItemKey(SaleReturnLineItem.Key key1, NormalizedItem.Key key2) {
        // Only the business unit group, line item sequence number and transaction ID are compared;
        // any other key parts are ignored.
        return key1.getBusinessUnitGroupID().equals(key2.getBusinessUnitGroupID())
                && key1.getRetailTransactionLineItemSequenceNumber()
                .equals(key2.getRetailTransactionLineItemSequenceNumber())
                && key1.getTransactionID().equals(key2.getTransactionID());
    }

    /**
     * Identify SaleReturnLineItems that are relevant for the current transaction
     *
     * @return List of SaleReturnLineItems relevant for the current transaction.
     */
    private List<SaleReturnLineItem> getTransactionSaleReturnLineItemList(Context context) {

        // Position summary line items come first, then transaction summary ones. A line item found
        // in both is listed once, judged by equals.
        List<SaleReturnLineItem> lineItemList = new ArrayList<>();

        PositionSummaryResult positionResult = context.getPositionSummaryResult();
        TransactionSummaryResult transactionResult = context.getTransactionSummaryResult();

        if (positionResult != null) {
            retrieveSaleReturnLineItems(context, lineItemList, positionResult.getLineItemSummaryResultBucket());
        }

        if (transactionResult != null) {
            retrieveSaleReturnLineItems(context, lineItemList, transactionResult.getLineItemSummaryResultBucket());
        }

        return lineItemList;
    }

    /**
     * Works over every promotion-relevant line item in the context, not only those touched in this
     * run, so each one's extended discount is recomputed from its current modifiers.
     */
    public void updateExtendedDiscountAmountForAllLineItems(Context context) {

        List<SaleReturnLineItem> lineItemList = context.getTransactionPromotionRelevantLineItems();

        for (SaleReturnLineItem saleReturnLineItem : lineItemList) {
            BigDecimal extendedDiscountAmount = LineItemUtils.calculateExtendedDiscountAmount(saleReturnLineItem);
            saleReturnLineItem.setExtendedDiscountAmount(extendedDiscountAmount);

        }
    }

    /**
     * A missing bucket yields an empty list, which makes the price pass return early and the
     * points pass produce nothing.
     */
    private List<NormalizedItem> getNormalizedItemsOfSaleReturnLineItem(Context context, SaleReturnLineItem saleReturnLineItem) {
        Bucket<NormalizedItem> normalizedItems = context.getTransactionAnalyzerContext().getNormalizedItemsByParentKey(saleReturnLineItem.getKey());

        if (normalizedItems != null) {
            return normalizedItems.asList();
        }

        return Collections.emptyList();
    }

    private void retrieveSaleReturnLineItems(Context context, List<SaleReturnLineItem> lineItemList,
                                             Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
        for (LineItemSummaryResult summaryResult : lineItemSummaryResultBucket) {
            RetailTransactionLineItem lineItem =
                    context.getRetailTransactionLineItem(summaryResult.getRetailTransactionLineItemKey());

            // Unknown keys and line items without a sale return line item are skipped silently
            // here, unlike in updateLineItems, which logs them.
            if (lineItem != null && lineItem.getSaleReturnLineItem() != null &&
                !lineItemList.contains(lineItem.getSaleReturnLineItem())) {
                lineItemList.add(lineItem.getSaleReturnLineItem());
            }
        }
    }

    /**
     * Create one summed FrequentShopperPointsModifier per sorted group of points modifiers of the normalized items
     */
    private void createPointsModifiersForLineItem(Context context,
                                                  List<NormalizedItem> normalizedItems, List<FrequentShopperPointsModifier> pointsModifiers) {

        // One new points modifier is created per non-empty group, in the order returned by the
        // sort, and the summed values are set on it.
        for (List<FrequentShopperPointsModifier> pointsModifierList :
                sortPointsModifiersByPromotionId(context, normalizedItems)) {
            if (!pointsModifierList.isEmpty()) {
                FrequentShopperPointsModifier newPointsModifier =
                        getTransactionFactory().createFrequentShopperPointsModifier();
                setSumValuesForNewFrequentShopperPointsModifier(context, pointsModifierList, newPointsModifier,
                        pointsModifiers, normalizedItems.size());
            }
        }
    }

    private void createPriceModifiersForLineItem(Context context,
                                                 List<NormalizedItem> normalizedItems, List<RetailPriceModifier> priceModifiers,
                                                 SaleReturnLineItem lineItem) {

        // With no normalized items there is no line item key to start the sequence from, so
        // nothing is created.
        if (normalizedItems.isEmpty()) {
            return;
        }

        // The starting sequence comes from the line item of the first normalized item, and each
        // new modifier takes the next number. With a start of 4 and three non-empty groups, the
        // numbers are 4, 5 and 6; empty groups do not use up a number.
        short priceModifierSequence =
                transactionDomainObjectService.getNextRetailPriceModifierKey(context.getRetailTransactionLineItem(normalizedItems.get(0).getLineItemKey()));

        List<List<RetailPriceModifier>> modifiers = sortRetailPriceModifiersByPromotionSequence(context, normalizedItems);

        for (List<RetailPriceModifier> priceModifierList : modifiers) {
            if (!priceModifierList.isEmpty()) {
                RetailPriceModifier newPriceModifier = getTransactionFactory().createRetailPriceModifier();
                setSumValuesForNewRetailPriceModifier(context, priceModifierList, newPriceModifier, lineItem,
                        priceModifiers, priceModifierSequence);
                priceModifierSequence++;
            }
        }
    }

    /**
     * Group points modifiers by rule key and order the groups by promotion sequence
     */
    protected List<List<FrequentShopperPointsModifier>> sortPointsModifiersByPromotionId(
            Context context, List<NormalizedItem> normalizedItems) {

        // Points modifiers are grouped by rule map key. Their order comes from the sequence of the
        // condition reached through each modifier's eligibility ID. Groups for line-item-related
        // rules come before those for transaction-related rules, in ascending sequence within each
        // kind. Keys at the same sequence keep the order in which they were first seen.
        Map<String, List<FrequentShopperPointsModifier>> modifiersByPromotionRuleId = new HashMap<>();

        SortedMap<Long, Set<String>> lineItemRulesBySequence = new TreeMap<>();
        SortedMap<Long, Set<String>> transactionRulesBySequence = new TreeMap<>();

        for (NormalizedItem normalizedItem : normalizedItems) {
            List<FrequentShopperPointsModifier> normalizedModifiers = normalizedItem.getFrequentShopperPointsModifierList();

            if (normalizedModifiers.isEmpty()) {
                continue;
            }

            for (FrequentShopperPointsModifier modifier : normalizedModifiers) {
                Long promotionRuleId = modifier.getPriceDerivationRuleID();
                String ruleMapKey = constructRuleMapKey(context, promotionRuleId, modifier
                        .getKey().getFrequentShopperPointsModifierSequenceNumber());

                if (!modifiersByPromotionRuleId.containsKey(ruleMapKey)) {
                    modifiersByPromotionRuleId.put(ruleMapKey, new ArrayList<>());
                }

                modifiersByPromotionRuleId.get(ruleMapKey).add(modifier);

                // The condition is looked up by the modifier's eligibility ID, and its sequence
                // decides the order; the modifier's own promotion sequence is not used on this
                // path.
                PromotionConditionWrapper conditionWrapper =
                        (PromotionConditionWrapper) context.getPromotionConditionContext()
                                .getPromotionConditionMapByEligibilityID().get(modifier.getPriceDerivationRuleEligibilityID());
                fillPromotionBySequenceMaps(context,
                        getPromotionSequence(conditionWrapper.getPromotionCondition().getSequence()), promotionRuleId,
                        ruleMapKey, lineItemRulesBySequence, transactionRulesBySequence);
            }
        }

        List<List<FrequentShopperPointsModifier>> orderedModifiers = new ArrayList<>();

        // Line-item-related groups are added before transaction-related ones, so the new points
        // modifiers keep that order on the line item.
        addOrderedPointsModifiers(modifiersByPromotionRuleId, lineItemRulesBySequence, orderedModifiers);
        addOrderedPointsModifiers(modifiersByPromotionRuleId, transactionRulesBySequence, orderedModifiers);

        return orderedModifiers;
    }

    /**
     * Group retail price modifiers by rule key and order the groups by promotion sequence
     */
    protected List<List<RetailPriceModifier>> sortRetailPriceModifiersByPromotionSequence(
            Context context, List<NormalizedItem> normalizedItems) {

        // Works like the points sort, with two differences: the order comes from each modifier's
        // own promotion sequence, and modifiers created outside this engine are left out.
        Map<String, List<RetailPriceModifier>> modifiersByRuleId = new HashMap<>();

        SortedMap<Long, Set<String>> lineItemRulesBySequence = new TreeMap<>();
        SortedMap<Long, Set<String>> transactionRulesBySequence = new TreeMap<>();

        for (NormalizedItem normalizedItem : normalizedItems) {
            List<RetailPriceModifier> normalizedModifiers = normalizedItem.getRetailPriceModifierList();

            if (normalizedModifiers.isEmpty()) {
                continue;
            }

            processRetailPriceModifier(context, modifiersByRuleId, lineItemRulesBySequence, transactionRulesBySequence,
                    normalizedModifiers);
        }

        List<List<RetailPriceModifier>> orderedModifiers = new ArrayList<>();

        // Line-item-related groups come first, so their new price modifiers are attached, and
        // priced, before those of transaction-related rules.
        addOrderedPriceModifiers(context, modifiersByRuleId, lineItemRulesBySequence, orderedModifiers);
        addOrderedPriceModifiers(context, modifiersByRuleId, transactionRulesBySequence, orderedModifiers);

        return orderedModifiers;
    }

    private void processRetailPriceModifier(Context context, Map<String, List<RetailPriceModifier>> modifiersByRuleId,
                                            SortedMap<Long, Set<String>> lineItemRulesBySequence,
                                            SortedMap<Long, Set<String>> transactionRulesBySequence, List<RetailPriceModifier> normalizedModifiers) {
        for (RetailPriceModifier retailPriceModifier : normalizedModifiers) {
            // Externally created modifiers stay on the normalized items but are not summed into
            // any new modifier.
            if (LineItemUtils.isModifierCreatedExternally(retailPriceModifier)) {
                continue;
            }

            Long promotionRuleId = retailPriceModifier.getPriceDerivationRuleID();
            String ruleMapKey = constructRuleMapKey(context, promotionRuleId, retailPriceModifier
                    .getKey().getRetailPriceModifierSequenceNumber());

            if (!modifiersByRuleId.containsKey(ruleMapKey)) {
                modifiersByRuleId.put(ruleMapKey, new ArrayList<>());
            }

            modifiersByRuleId.get(ruleMapKey).add(retailPriceModifier);

            fillPromotionBySequenceMaps(context,
                    getPromotionSequence(retailPriceModifier.getPromotionSequence()), promotionRuleId, ruleMapKey,
                    lineItemRulesBySequence, transactionRulesBySequence);
        }
    }

    /**
     * The key is the rule ID as a string. For MM rules it also includes the modifier sequence
     * number, so each modifier sequence of an MM rule forms its own group, while other rules merge
     * all their modifiers across normalized items.
     */
    private String constructRuleMapKey(Context context, Long promotionRuleId, Short modifierSequenceNumber) {
        PromotionConditionRuleSO rule =
                (PromotionConditionRuleSO) context.getPromotionConditionContext().getPromotionConditionRuleMapByID().get(promotionRuleId);
        String ruleMapKey = promotionRuleId.toString();
        // The rule must be present in the rule map, because its type code is read straight away.
        if (RuleTypeEnum.MM.is(rule.getTypeCode())) {
            // MM rules get a separate key per modifier sequence number
            ruleMapKey = ContextUtils.createMapKey(ruleMapKey, String.valueOf(modifierSequenceNumber));
        }

        return ruleMapKey;
    }

    /**
     * The rule decides which of the two maps receives the key. For example, key 9 with a null
     * sequence, key 5 at sequence 2 and key 7 at sequence 10 come out in the order 9, 5, 7. The
     * LinkedHashSet drops repeats and keeps the order in which keys were first seen.
     */
    private void fillPromotionBySequenceMaps(Context context, Long promotionSequence, Long promotionRuleId,
                                             String ruleMapKey, SortedMap<Long, Set<String>> lineItemRulesBySequence,
                                             SortedMap<Long, Set<String>> transactionRulesBySequence) {
        PromotionConditionRuleSO rule =
                (PromotionConditionRuleSO) context.getPromotionConditionContext()
                        .getPromotionConditionRuleMapByID().get(promotionRuleId);
        SortedMap<Long, Set<String>> ruleIdBySequence =
                PromotionConditionRuleUtils.isLineItemRelatedCondition(rule) ? lineItemRulesBySequence : transactionRulesBySequence;
        if (!ruleIdBySequence.containsKey(promotionSequence)) {
            ruleIdBySequence.put(promotionSequence, new LinkedHashSet<>());
        }
        ruleIdBySequence.get(promotionSequence).add(ruleMapKey);
    }

    private void addOrderedPriceModifiers(Context context,
                                          Map<String, List<RetailPriceModifier>> priceModifiersByPromotionRuleId,
                                          SortedMap<Long, Set<String>> lineItemPromotionBySequence,
                                          List<List<RetailPriceModifier>> orderedModifiers) {

        // The map iterates in ascending sequence, and each sequence's keys are processed in the
        // order they were first seen.
        for (Map.Entry<Long, Set<String>> promotionRuleIds : lineItemPromotionBySequence.entrySet()) {
            Long sequence = promotionRuleIds.getKey();
            processRule(context, priceModifiersByPromotionRuleId, orderedModifiers, promotionRuleIds, sequence);
        }
    }

    /**
     * A rule key listed under several sequences is visited once per sequence, and each visit takes
     * only the modifiers of that sequence, so such a key yields one group per sequence.
     */
    private void processRule(Context context, Map<String, List<RetailPriceModifier>> priceModifiersByPromotionRuleId,
                             List<List<RetailPriceModifier>> orderedModifiers, Map.Entry<Long, Set<String>> promotionRuleIds,
                             Long sequence) {
        for (String ruleKey : promotionRuleIds.getValue()) {
            List<RetailPriceModifier> priceModifiersForRuleKey = priceModifiersByPromotionRuleId.get(ruleKey);

            if (priceModifiersForRuleKey != null && !priceModifiersForRuleKey.isEmpty()) {
                RetailPriceModifier firstRetailPriceModifier = priceModifiersForRuleKey.get(0);

                // Only the first modifier of the key decides whether the whole key is dropped as a
                // repeated combination printout rule.
                if (!isCombinationOR(context, ruleKey, firstRetailPriceModifier)) {
                    calculatePriceModifiersToAdd(orderedModifiers, sequence, priceModifiersForRuleKey);
                }
            }
        }
    }

    /**
     * Returns true only when the first modifier has the COMB eligibility type, its combination
     * eligibility refers to more than one distinct item, the rule has a non-empty coupon printout
     * ID, and the key has already been recorded. The first such key is recorded and gives false.
     * Because the set lives for the whole updateLineItems call, later line items' groups for that
     * key are dropped.
     */
    private boolean isCombinationOR(Context context, String ruleKey, RetailPriceModifier firstRetailPriceModifier) {

        if (firstRetailPriceModifier.getEligibilityTypeCode().equals(EligibilityTypeEnum.COMB.value())) {
            boolean moreThanOneRelatedItemEligibility =
                    isRetailPriceModifierRelatedToMoreThanOneItemEligibility(context, firstRetailPriceModifier);

            if (moreThanOneRelatedItemEligibility) {
                PromotionConditionRuleSO rule =
                        (PromotionConditionRuleSO) context.getPromotionConditionContext().getPromotionConditionRuleMapByID().get(
                                firstRetailPriceModifier.getPriceDerivationRuleID());

                if (rule != null && rule.getCouponPrintoutID() != null && !rule.getCouponPrintoutID().equals("")) {
                    if (ruleIdsWithCouponPrintouts.contains(ruleKey)) {
                        return true;
                    } else {
                        ruleIdsWithCouponPrintouts.add(ruleKey);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Keeps the modifiers whose sequence, with null read as MIN_LONG, equals the current one. The
     * resulting list is always added, even when it is empty; empty lists are skipped when
     * modifiers are created.
     */
    private void calculatePriceModifiersToAdd(List<List<RetailPriceModifier>> orderedModifiers, Long sequence,
                                              List<RetailPriceModifier> priceModifiersForRuleKey) {
        List<RetailPriceModifier> priceModifiersToAdd = new ArrayList<>();
        for (RetailPriceModifier modifier : priceModifiersForRuleKey) {
            Long modifierSequence = getPromotionSequence(modifier.getPromotionSequence());
            if (modifierSequence.equals(sequence)) {
                priceModifiersToAdd.add(modifier);
            }
        }
        orderedModifiers.add(priceModifiersToAdd);
    }

    /**
     * The eligibility is resolved through the modifier's eligibility ID. Anything other than a
     * combination eligibility with a non-null child list gives false.
     */
    private boolean isRetailPriceModifierRelatedToMoreThanOneItemEligibility(Context context,
                                                                             RetailPriceModifier retailPriceModifier) {
        EligibilityWrapper<?> eligibilityWrapper = (EligibilityWrapper<?>) context.getPromotionConditionContext().
                getPromotionConditionEligibilityMapByID().get(retailPriceModifier.getPriceDerivationRuleEligibilityID());

        if (isCombinationPromotionConditionEligibility(eligibilityWrapper)) {
            Set<String> itemIds = new HashSet<>();
            CombinationPromotionConditionEligibilitySO combinationEligibility =
                    (CombinationPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility();

            if (combinationEligibility.getChildEligibilityList() != null) {
                checkItemPromotionConditionEligibility(context, itemIds, combinationEligibility);

                // Distinct item IDs are counted. Children for items A, A and B give 2, which is
                // true; A and A give 1, which is false. Children that are not item eligibilities,
                // or that do not resolve, are not counted.
                return itemIds.size() > 1;
            }
        }

        return false;
    }

    private void checkItemPromotionConditionEligibility(Context context, Set<String> itemIds,
                                                        CombinationPromotionConditionEligibilitySO combinationEligibility) {
        // Each child is resolved by its internal eligibility ID through the context's eligibility
        // map, not used directly.
        for (PromotionConditionEligibilitySO childEligibility : combinationEligibility.getChildEligibilityList()) {
            EligibilityWrapper<?> childEligibilityWrapper =
                    (EligibilityWrapper<?>) context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(childEligibility.getInternalEligibilityID());

            if (isItemPromotionConditionEligibility(childEligibilityWrapper)) {
                ItemPromotionConditionEligibilitySO itemEligibility =
                        (ItemPromotionConditionEligibilitySO) childEligibilityWrapper.getEligibility();

                itemIds.add(itemEligibility.getItemID());
            }
        }
    }

    private boolean isItemPromotionConditionEligibility(EligibilityWrapper<?> childEligibilityWrapper) {
        // A null wrapper gives false; a null eligibility inside a wrapper also fails the
        // instanceof check.
        return childEligibilityWrapper != null &&
                childEligibilityWrapper.getEligibility() instanceof ItemPromotionConditionEligibilitySO;
    }

    private boolean isCombinationPromotionConditionEligibility(EligibilityWrapper<?> eligibilityWrapper) {
        // A null wrapper gives false; a null eligibility inside a wrapper also fails the
        // instanceof check.
        return eligibilityWrapper != null &&
                eligibilityWrapper.getEligibility() instanceof CombinationPromotionConditionEligibilitySO;
    }

    private Long getPromotionSequence(Long sequence) {
        // Null sequences map to MIN_LONG, which is the same value used both as the TreeMap key and
        // when filtering modifiers by sequence, so the two always match.
        return sequence != null ? sequence : MIN_LONG;
    }

    private void addOrderedPointsModifiers(
            Map<String, List<FrequentShopperPointsModifier>> pointsModifiersByPromotionRuleId,
            SortedMap<Long, Set<String>> lineItemRuleBySequence, List<List<FrequentShopperPointsModifier>> orderedModifiers) {
        // Whole groups are added, one for each time a key is listed under a sequence, in ascending
        // sequence order; unlike the price path, modifiers are not filtered by sequence.
        for (Set<String> ruleMapKeys : lineItemRuleBySequence.values()) {
            for (String ruleKey : ruleMapKeys) {
                orderedModifiers.add(pointsModifiersByPromotionRuleId.get(ruleKey));
            }
        }
    }

    private ITransactionFactory getTransactionFactory() {
        // The factory is fetched from the static provider on every call, not cached in this
        // instance.
        return PricingEngineFactoryProvider.getTransactionFactory();
    }

}
