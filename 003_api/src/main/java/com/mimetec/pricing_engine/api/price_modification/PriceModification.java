package com.mimetec.pricing_engine.api.price_modification;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

/**
 * This interface provides the methods to modify the prices.  Additional describes the plugin method, condition rule and reductionMethod.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface PriceModification extends PCEPlugin<PromotionConditionRuleSO>
{

    /**
     * This method calculates the rebate amount per line item.
     * <br>In case the the invoked method can not be used for the calculation, <code>null</null> should be returned.
     * <br>In case of a bonus point modification either the points or the calculated modified price value is returned.
     *
     * @param context the context
     * @param partialResult the partial result
     * @param conditionRule the current condition rule
     * @param priceCalculationContext the price calculation context
     * @return the amount result to be distributed to the line items per position
     */
    PriceCalculationResult calculatePositionCondition(Context context, PartialResult<?> partialResult, RebatePromotionConditionRuleSO conditionRule, PriceCalculationContext priceCalculationContext);

    /**
     * Calculates the rebate amounts for Mix and Match line items. <E>This method is invoked for every condition rule on every condition rule!</E>
     * <br><code>null</null> for individual line item price or the conditionValue and 0.00 for transaction price modifications will be returned in case the invoked method can not be used for bonus point modifications.
     * <br>In case of a bonus point modification either the points or the calculated modified price value is returned.
     * <br>In case of a price modification <code>conditionValue</code> based on the best matching value and <code>null</code> should be returned.
     *
     * @param context the context
     * @param matchingItem the best matching result
     * @param partialResult the partial result
     * @param conditionValue the used condition value for the price calculation - not equal zero
     * @param lineItemSummaryResult the current line item summary result
     * @return the resulting bonus points or modified price for the complete condition rule
     */
    PriceCalculationResult calculateMixAndMatchConditionValue(Context context, BigDecimal conditionValue, MatchingItemSO matchingItem, PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult);

    /**
     * Calculates the transaction rebate amount to be distributed to the line items.
     * <br>In case the invoked method can not be used for the calculation, <code>null</code> should be returned.
     * For these cases the position price modification methods should be implemented ({@link #calculatePositionCondition}).
     * <br>In case of a bonus point modification the points are returned.
     *
     * @param context the context
     * @param partialResult the partial result
     * @param conditionRule the condition rule
     * @param transactionCalculationType the result type required
     * @return the amount result to be distributed to the line items per transaction
     */
    PriceCalculationResult calculateTransactionCondition(Context context, PartialResult<?> partialResult, RebatePromotionConditionRuleSO conditionRule, TransactionPriceModificationType transactionCalculationType);

    /**
     * Returns whether the plugin is implemented for the passed Mix and Match reduction method.
     *
     * @param reductionRule the Mix and Match reductionMethod
     * @return <code>true</code> if the Mix and Match reductionMethod is implemented by this plugin
     */
    boolean isEqualMixAndMatchReductionMethod(ReductionMethodMixAndMatch reductionRule);

    /**
     * Returns the price modification method implemented by this plugin.
     *
     * @return the price modification method supported by this plugin
     */
    PriceModificationMethod getPriceModificationMethod();

    /**
     * Returns the Mix and Match reductionMethod implemented by this plugin.
     *
     * @return the Mix and Match reductionMethod supported by this plugin
     */
    ReductionMethodMixAndMatch getReductionMethodMixAndMatch();

    /**
     * Returns whether this price modification is representing the functionality of a percentage discount.
     *
     * @return whether this price modification is based on a percentage discount
     */
    boolean isPercentageDiscount();

    /**
     * Returns whether this price modification is working based on a position rebate share value.
     *
     * @return whether this price modification is working based on a position rebate share value.
     */
    boolean isTotalRebateMethod();
}
