/*
 * Reads externally priced promotions already present on a transaction and turns them into flags
 * and sequence data in the context's ExternalModifiersProcessingResult, which later pricing steps
 * read. analyzeTransaction maps the transaction's promotion price derivation rules by rule ID,
 * then walks each line item's retail price and frequent shopper points modifiers, then the
 * transaction-level price modifications, and then loyalty rewards only if no price modification
 * matched a rule with a null sequence. Only modifiers whose originator is an external system, and
 * whose rule ID is found in the map, change the result. Each such external modifier first runs the
 * calculation mode check, which rejects LINE_ITEM mode. Finally the rule map is copied into the
 * analyzer context and a debug summary is logged.
 */
package com.mimetec.pricing_engine.core.analyzer;

import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ExternalModifiersProcessingResult;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerTypeEnum;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Implements transaction analyzer of promotion attributes from external provider.
 */
@Order(4000)
public class ExternalPromotionsTransactionAnalyzer implements TransactionAnalyzer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalPromotionsTransactionAnalyzer.class);

    /**
     * Makes this analyzer apply only to the EXTERNAL_PROMOTIONS analyzer type.
     */
    @Override
    public boolean supports(TransactionAnalyzerType delimiter) {
        return TransactionAnalyzerTypeEnum.EXTERNAL_PROMOTIONS.is(delimiter);
    }

    /**
     * The order of steps matters: line-item modifiers may set
     * applyFurtherTransactionRelatedPromotions to true, and the transaction-level steps run
     * afterwards, so a null-sequence transaction rule, which sets it back to false and stops both
     * loops, has the last word.
     */
    @Override
    public void analyzeTransaction(Context context) {
        LOGGER.trace("[analyzeTransaction] Start analyzing external promotions in transaction");

        Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID =
                createExternalPromotionPriceDerivationRulesByIDMap(context);

        processExternalLineItemModifiersToContext(context, externalRulesByID);
        // A true result means a price modification matched a rule with a null sequence, so loyalty
        // rewards are not looked at and the false flags set for that rule stay in place.
        if (!processExternalPriceModifications(context, externalRulesByID)) {
            processExternalLoyaltyAwards(context, externalRulesByID);
        }

        // Runs after the modifier steps; an empty map adds nothing.
        addExternalPriceDerivationRuleToTransactionContext(context, externalRulesByID);

        logAnalyzedData(context);
    }

    private void addExternalPriceDerivationRuleToTransactionContext(Context context,
            Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID) {
        // putAll adds to whatever rules the analyzer context already holds, and for an ID already
        // present the entry from this transaction replaces the old one.
        context.getTransactionAnalyzerContext().getExternalPriceDerivationRules().putAll(externalRulesByID);
    }

    /**
     * Vytvori mapu pravidiel z transakcie, kde kluc predstavuje ID pravidla a hodnota je najdene pravidlo.
     *
     * @param context kontext, v ktorom sa nachadza transakcia
     * @return mapa externych pravidiel alebo prazdna mapa v pripade, ze zoznam pravidiel je prazdny.
     */
    private Map<Long, RetailTransactionPromotionPriceDerivationRule> createExternalPromotionPriceDerivationRulesByIDMap(Context context) {
        // Rules that share a price derivation rule ID collapse to one entry, the one that comes
        // last in the list, because HashMap.put overwrites earlier values.
        Transaction transaction = context.getTransaction();
        List<RetailTransactionPromotionPriceDerivationRule> priceDerivationRules =
                TransactionUtils.getRetailTransactionPromotionPriceDerivationRules(transaction);
        if (CollectionUtils.isEmpty(priceDerivationRules)) {
            // The empty map returned here is immutable, but later steps only read it; every lookup
            // returns null and so every modifier is ignored.
            return Collections.emptyMap();
        }

        Map<Long, RetailTransactionPromotionPriceDerivationRule> priceDerivationRulesMappedById = new HashMap<>();
        for (RetailTransactionPromotionPriceDerivationRule rule : priceDerivationRules) {
            priceDerivationRulesMappedById.put(rule.getKey().getPriceDerivationRuleID(), rule);
        }

        return priceDerivationRulesMappedById;
    }

    private void processExternalLineItemModifiersToContext(Context context,
            Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID) {
        if (context == null) {
            return;
        }

        // Computed once so that every line item uses the same answer when deciding whether to
        // record modifier references.
        boolean hasExternalRules = MapUtils.isNotEmpty(externalRulesByID);
        Transaction transaction = context.getTransaction();
        List<RetailTransactionLineItem> lineItems = TransactionUtils.getLineItems(transaction);

        // All three steps run for each line item; each one returns at once for items without a
        // sale return line item.
        for (RetailTransactionLineItem lineItem : lineItems) {
            processExternalRetailPriceModifiersToContext(context, lineItem, externalRulesByID);
            processExternalFrequentShopperPointsModifiersToContext(context, lineItem, externalRulesByID);
            processExternalSaleReturnLineItemReferences(context, lineItem, hasExternalRules);
        }
    }

    /**
     * Returns true as soon as one external price modification matches a rule with a null sequence,
     * and false when none does, including when there are no price modifications or none is
     * external.
     */
    private boolean processExternalPriceModifications(Context context,
            Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID) {
        for (PriceModificationLineItem priceModification : TransactionUtils.getPriceModifiactionLineItems(
                context.getTransaction())) {

            if (!LineItemUtils.isExternalSystemOriginator(priceModification)) {
                continue;
            }

            // Runs before the rule lookup, so an external price modification throws in LINE_ITEM
            // mode even when its rule ID is not in the map.
            checkCalculationMode(context);

            Long priceDerivationRuleID = priceModification.getPriceDerivationRuleID();
            BigDecimal discountAmount = priceModification.getAmount();

            // A null rule (ID absent from the map) makes the update below a no-op that returns
            // false.
            RetailTransactionPromotionPriceDerivationRule rule = externalRulesByID.get(priceDerivationRuleID);

            boolean hasAnyExternalModifierLineItemWithNullSequence =
                    updateProcessingResultForTransactionRelatedModifiers(context, discountAmount, rule);
            if (hasAnyExternalModifierLineItemWithNullSequence) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only when no price modification hit a null-sequence rule; it stops at the first loyalty
     * reward that does.
     */
    private void processExternalLoyaltyAwards(Context context,
            Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID) {
        for (LoyaltyRewardLineItem loyaltyReward : TransactionUtils.getLoyaltyRewardLineItems(
                context.getTransaction())) {

            if (!LineItemUtils.isExternalSystemOriginator(loyaltyReward)) {
                continue;
            }

            checkCalculationMode(context);

            Long priceDerivationRuleID = loyaltyReward.getPriceDerivationRuleID();
            // The points awarded count is passed where a discount amount is expected, so a
            // non-zero count is treated like a non-zero discount.
            BigDecimal discountAmount = loyaltyReward.getPointsAwardedCount();

            RetailTransactionPromotionPriceDerivationRule rule = externalRulesByID.get(priceDerivationRuleID);

            boolean hasAnyExternalModifierLineItemWithNullSequence =
                    updateProcessingResultForTransactionRelatedModifiers(context, discountAmount, rule);
            if (hasAnyExternalModifierLineItemWithNullSequence) {
                break;
            }
        }
    }

    /**
     * Skips items with no sale return line item, since the sequence number used as the map key
     * comes from that item's key.
     */
    private void processExternalRetailPriceModifiersToContext(Context context, RetailTransactionLineItem lineItem,
            Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID) {
        if (lineItem == null) {
            return;
        }

        if (lineItem.getSaleReturnLineItem() == null) {
            return;
        }

        SaleReturnLineItem.Key saleReturnLineItemKey = lineItem.getSaleReturnLineItem()
                .getKey();
        short retailTransactionLineItemSequenceNumber = saleReturnLineItemKey.getRetailTransactionLineItemSequenceNumber();

        for (RetailPriceModifier priceModifier : LineItemUtils.getRetailPriceModifiers(lineItem)) {
            // Modifiers with a prorateFrom value are skipped; only modifiers without one are
            // counted.
            if (!LineItemUtils.isExternalSystemOriginator(priceModifier) || priceModifier.getProrateFrom() != null) {
                continue;
            }

            checkCalculationMode(context);
            Long priceDerivationRuleID = priceModifier.getPriceDerivationRuleID();
            BigDecimal discountAmount = priceModifier.getAmount();
            BigDecimal appliedQuantity = priceModifier.getAppliedQuantity();

            updateProcessingResultForLineItemRelatedModifiers(context, retailTransactionLineItemSequenceNumber,
                    discountAmount, appliedQuantity, externalRulesByID.get(priceDerivationRuleID));
        }
    }

    /**
     * Follows the same path as the retail price modifier step, but takes the earned points amount
     * in place of the discount amount.
     */
    private void processExternalFrequentShopperPointsModifiersToContext(Context context,
            RetailTransactionLineItem lineItem,
            Map<Long, RetailTransactionPromotionPriceDerivationRule> externalRulesByID) {
        if (lineItem == null) {
            return;
        }

        if (lineItem.getSaleReturnLineItem() == null) {
            return;
        }

        SaleReturnLineItem.Key saleReturnLineItemKey = lineItem.getSaleReturnLineItem()
                .getKey();
        short retailTransactionLineItemSequenceNumber = saleReturnLineItemKey.getRetailTransactionLineItemSequenceNumber();

        for (FrequentShopperPointsModifier pointsModifier : LineItemUtils.getFrequentShopperPointsModifiers(lineItem)) {
            // As with retail price modifiers, external modifiers with a prorateFrom value are left
            // out.
            if (!LineItemUtils.isExternalSystemOriginator(pointsModifier) || pointsModifier.getProrateFrom() != null) {
                continue;
            }

            checkCalculationMode(context);
            Long priceDerivationRuleID = pointsModifier.getPriceDerivationRuleID();
            BigDecimal discountAmount = pointsModifier.getFrequentShopperPointsEarnedAmount();
            BigDecimal appliedQuantity = pointsModifier.getAppliedQuantity();
            updateProcessingResultForLineItemRelatedModifiers(context, retailTransactionLineItemSequenceNumber,
                    discountAmount, appliedQuantity, externalRulesByID.get(priceDerivationRuleID));
        }
    }

    /**
     * Kontroluje, ze kalkulacny mod nie je typu LINE_ITEM; v opacnom pripade vyhodi chybu GKR_100510.
     *
     * @param context context, ktory drzi transakciu a jej konfiguraciu
     */
    protected void checkCalculationMode(Context context) {
        // A null configuration passes the check; only LINE_ITEM mode fails, and the error reports
        // BASKET as the expected value next to the configured one.
        if ((context.getConfiguration() != null) && (CalculationMode.LINE_ITEM == context.getConfiguration()
                .getCalculationMode())) {
            throw BusinessErrorCodes.GKR_100510.createException(new ElementInfo("CalculationMode", null, null),
                    new ErrorAssertion(CalculationMode.BASKET.value(), context.getConfiguration()
                            .getCalculationMode()
                            .value()), null);
        }
    }

    /**
     * Records the item's modifier references in the analyzer context, keyed by the line item's
     * key, only when the transaction has at least one rule and the reference list is not empty.
     */
    private void processExternalSaleReturnLineItemReferences(Context context, RetailTransactionLineItem lineItem,
            boolean hasExternalRules) {
        if (!hasExternalRules || lineItem == null || lineItem.getSaleReturnLineItem() == null) {
            return;
        }
        List<SaleReturnLineItemModifierReference> references =
                lineItem.getSaleReturnLineItem()
                        .getSaleReturnLineItemModifierReferenceList();
        if (CollectionUtils.isNotEmpty(references)) {
            context.getTransactionAnalyzerContext()
                    .addExternalSaleReturnLineItemModifierReference(lineItem.getKey(), references);
        }
    }

    /**
     * Updates all information relevant for PCE for external modifiers related to a sale return line item.
     */
    protected void updateProcessingResultForLineItemRelatedModifiers(Context context,
            long retailTransactionLineItemSequenceNumber, BigDecimal discountAmount,
            BigDecimal appliedQuantity, RetailTransactionPromotionPriceDerivationRule rule) {

        // A null rule leaves the result untouched. A rule with a sequence always enables changed
        // behaviour and further transaction-related promotions; a rule without one does so only
        // for a non-zero amount.
        if (rule != null) {
            ExternalModifiersProcessingResult externalModifiersProcessingResult = context.getTransactionAnalyzerContext()
                    .getExternalModifiersProcessingResult();

            Long ruleSequence = rule.getPromotionPriceDerivationRuleSequence();

            // The merge keeps the larger of the stored and new sequence; for line item 3 holding
            // 5, a new rule sequence of 2 leaves 5, and a new sequence of 8 stores 8.
            if (ruleSequence != null) {
                externalModifiersProcessingResult.setShallPCEChangeBehaviour(true);
                externalModifiersProcessingResult.setApplyFurtherTransactionRelatedPromotions(true);

                // keep the highest rule sequence per line item
                externalModifiersProcessingResult.getHighestSeqNumberInExternalModifiersMapByLineItemSeqNumber()
                .merge(
                        retailTransactionLineItemSequenceNumber,
                        ruleSequence,
                        (a, b) -> Long.valueOf(Math.max(b.longValue(), a.longValue()))
                );

                // A non-zero amount with no applied quantity turns off promotions for fully priced
                // items; with an applied quantity, or a null or zero amount, the flag is not
                // touched.
                if (appliedQuantity == null && discountAmount != null && !NumberUtils.isZero(discountAmount)) {
                    externalModifiersProcessingResult.setApplyPromotionsForFullyPricedItems(false);
                }

            } else if (NumberUtils.isZero(discountAmount) == false) {
                // With no rule sequence, the line item's sequence number is added to the
                // null-sequence collection so later steps can single it out.
                externalModifiersProcessingResult.setShallPCEChangeBehaviour(true);
                externalModifiersProcessingResult.setApplyFurtherTransactionRelatedPromotions(true);

                externalModifiersProcessingResult.getSeqNumbersForLineItemsWithNullSeqExternalModifier()
                        .add(retailTransactionLineItemSequenceNumber);
            }
        }
    }

    /**
     * Updates all information relevant for PCE for external modifiers related to the whole transaction
     * (price modification and loyalty reward line items).
     *
     * @param context        {@link Context}
     * @param discountAmount discount amount of the external modifier
     * @param rule           {@link RetailTransactionPromotionPriceDerivationRule}
     * @return flag if an  external modifier had sequence null
     */
    protected boolean updateProcessingResultForTransactionRelatedModifiers(Context context,
            BigDecimal discountAmount, RetailTransactionPromotionPriceDerivationRule rule) {
        // Any matched transaction-level rule turns off further line-item promotions and promotions
        // for fully priced items, whatever its sequence or amount.
        if (rule != null) {
            ExternalModifiersProcessingResult externalModifiersProcessingResult = context.getTransactionAnalyzerContext()
                    .getExternalModifiersProcessingResult();

            externalModifiersProcessingResult.setShallPCEChangeBehaviour(true);
            externalModifiersProcessingResult.setApplyFurtherLineItemRelatedPromotions(false);
            externalModifiersProcessingResult.setApplyPromotionsForFullyPricedItems(false);

            Long sequenceNumber = rule.getPromotionPriceDerivationRuleSequence();

            // A null sequence also turns off further transaction-related promotions and signals
            // the callers to stop their loops.
            if (sequenceNumber == null) {
                externalModifiersProcessingResult.setApplyFurtherTransactionRelatedPromotions(false);
                return true;
            } else {
                // Keeps the highest sequence seen across transaction-level modifiers; a stored 4
                // and a rule sequence of 7 give 7, while a later 3 leaves 7.
                externalModifiersProcessingResult.setHighestSeqNumberInTransactionRelatedExternalModifiers(
                        Math.max(externalModifiersProcessingResult.getHighestSeqNumberInTransactionRelatedExternalModifiers(),
                                sequenceNumber));

                // A null or zero amount leaves applyFurtherTransactionRelatedPromotions as it was,
                // so it may still be true from a line-item modifier.
                if (discountAmount != null && NumberUtils.isZero(discountAmount) == false) {
                    externalModifiersProcessingResult.setApplyFurtherTransactionRelatedPromotions(true);
                }
            }
        }
        // False is also returned for a null rule, so unmatched modifiers never stop the loops.
        return false;
    }

    private void logAnalyzedData(Context ctx) {
        // The summary is built only at debug level and covers every rule in the context's map,
        // including any rules it held before this analyzer ran.
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("ExternalPromotionsTransactionAnalyzer summary:");
            if (CollectionUtils.isNotEmpty(ctx.getTransactionAnalyzerContext()
                    .getExternalPriceDerivationRules()
                    .values())) {
                for (RetailTransactionPromotionPriceDerivationRule rule : ctx.getTransactionAnalyzerContext()
                        .getExternalPriceDerivationRules()
                        .values()) {
                    sb.append(" - External eligibility id: ");
                    RetailTransactionPromotionPriceDerivationRule.Key ruleKey = rule.getKey();
                    sb.append(ruleKey.getPriceDerivationRuleEligibilityID());
                    sb.append(" External rule id:");
                    sb.append(ruleKey.getPriceDerivationRuleID());
                }
            } else {
                sb.append(" No external promotions found.");
            }

            // The text goes through sanitizeLogString before it is written to the log.
            LOGGER.debug(SecureLogger.sanitizeLogString(sb.toString()));
        }
    }
}
