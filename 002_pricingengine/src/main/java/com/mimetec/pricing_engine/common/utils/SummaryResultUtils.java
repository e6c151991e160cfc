/*
 * Links line item summary results to the price modifiers held on line items. It looks up a line
 * item's modifiers, indexes the context's position summary results by line item key, decides
 * whether a fully priced condition may override existing modifiers, and removes modifiers from
 * line items. The clearing methods change the line items' own modifier lists, matching either by
 * equality with stored modifiers or by price derivation rule ID.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryResultUtils {

    private SummaryResultUtils() {
    }

    /**
     * Never returns null. A missing summary result, no summary for the line item, or a summary
     * without modifiers each give an immutable empty list, so callers must not add to the result.
     */
    public static List<RetailPriceModifier> getRetailPriceModifiers(SummaryResult summaryResult, SaleReturnLineItem lineItem) {
        List<RetailPriceModifier> priceModifiers = null;
        Bucket<LineItemSummaryResult> lineItemSummaryResults = getLineItemSummaryResults(summaryResult);

        LineItemSummaryResult lineItemSummary = LineItemSummaryResultUtils.getLineItemSummary(lineItemSummaryResults, lineItem);
        if (lineItemSummary != null) {
            priceModifiers = lineItemSummary.getRetailPriceModifiers();
        }

        if (priceModifiers == null) {
            priceModifiers = Collections.emptyList();
        }

        return priceModifiers;
    }

    public static Bucket<LineItemSummaryResult> getLineItemSummaryResults(SummaryResult summaryResult) {
        if (summaryResult != null) {
            return summaryResult.getLineItemSummaryResultBucket();
        }

        return null;
    }

    /**
     * Builds a new map keyed by line item key; if two summaries share a key, the later one in the
     * bucket wins. Without a position summary result, the map is empty.
     */
    public static Map<SaleReturnLineItem.Key, LineItemSummaryResult> getSummaryResultsFromContext(Context context) {
        Map<SaleReturnLineItem.Key, LineItemSummaryResult> lineItemSummaryResults = new HashMap<>();

        if (context.getPositionSummaryResult() != null) {
            for (LineItemSummaryResult lineItemSummaryResult : context.getPositionSummaryResult().getLineItemSummaryResultBucket()) {
                lineItemSummaryResults.put(lineItemSummaryResult.getLineItem().getKey(), lineItemSummaryResult);
            }
        }

        return lineItemSummaryResults;
    }

    /**
     * A modifier carrying an eligibility ID blocks a fully priced condition only when the
     * condition found for that ID uses a cash monetary discount method and the modifier amount is
     * non-zero. A modifier without an eligibility ID blocks whenever its amount is non-zero.
     */
    public static boolean canApplyFullyPricedConditionOverModifier(Context context, RetailPriceModifier modifier) {
        PromotionConditionSO testedCondition = null;
        if (modifier.getPriceDerivationRuleEligibilityID() != null) {
            testedCondition = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID().get(modifier.getPriceDerivationRuleEligibilityID()).getPromotionCondition();
        }

        if (testedCondition != null) {
            return !PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(testedCondition.getRule()) || NumberUtils.isZero(modifier.getAmount());
        }
        return NumberUtils.isZero(modifier.getAmount());
    }

    /**
     * Every modifier must allow it; an empty list allows it.
     */
    public static boolean canFullyPricedConditionBeAppliedForPosition(Context context, List<RetailPriceModifier> retailPriceModifiers) {
        for (RetailPriceModifier modifier : retailPriceModifiers) {
            if (!canApplyFullyPricedConditionOverModifier(context, modifier)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes from each line item the modifiers its summary recorded, matched by equality, and
     * leaves the summary's own list as it is; summaries without a list are skipped.
     */
    public static void clearRetailPriceModifiers(Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
        for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket) {
            SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
            if (lineItemSummaryResult.getRetailPriceModifiers() != null) {
                saleReturnLineItem.getRetailPriceModifierList().removeAll(lineItemSummaryResult.getRetailPriceModifiers());
            }
        }
    }

    /**
     * The flag picks the list: frequent shopper points modifiers for bonus point conditions,
     * retail price modifiers otherwise. Modifiers with no rule ID are kept, and a null
     * internalRuleId removes nothing.
     */
    public static void clearItemModifiersWithInternalRuleId(Bucket<LineItemSummaryResult> lineItemSummaryResultBucket, Long internalRuleId, boolean isBonusPointCondition) {
        for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket) {
            SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
            if (isBonusPointCondition) {
                saleReturnLineItem.getFrequentShopperPointsModifierList().removeIf(modifier -> modifier.getPriceDerivationRuleID() != null && modifier.getPriceDerivationRuleID().equals(internalRuleId));
            } else {
                saleReturnLineItem.getRetailPriceModifierList().removeIf(modifier -> modifier.getPriceDerivationRuleID() != null && modifier.getPriceDerivationRuleID().equals(internalRuleId));
            }
        }
    }

    public static List<RetailPriceModifier> getPriceModifiers(SaleReturnLineItem lineItem, Map<SaleReturnLineItem.Key, LineItemSummaryResult> positionSummaryResultItemSummariesByKey) {
        // A line item with no summary in the map gets a new, mutable empty list; otherwise the
        // summary's modifier list is returned.
        return positionSummaryResultItemSummariesByKey.containsKey(lineItem.getKey()) ? positionSummaryResultItemSummariesByKey.get(lineItem.getKey()).getRetailPriceModifiers() : new ArrayList<>();
    }
}
