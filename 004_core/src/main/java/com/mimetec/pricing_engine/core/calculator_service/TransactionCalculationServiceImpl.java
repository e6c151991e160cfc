/*
 * Computes basket subtotals for promotion checks and applies price modifiers to line item amounts.
 * calculateSubtotal walks the promotion-relevant line items and sums each item's actual price on a
 * calculation engine stack. At the same time it collects side totals: non-discountable and
 * non-bonus amounts, sale-only discountable and bonus amounts, and maximum possible amounts for
 * each eligibility activation type. It returns all of them in a MarketBasketAnalyzerResult, which
 * calculateSubtotalWithAppliedDiscounts then extends with derived amounts. The
 * calculateExtraAmount overloads fold modifiers into an item's extended amount through
 * calculateExtendedAmount, and every public calculation needs calculationEngineProvider set first.
 */
package com.mimetec.pricing_engine.core.calculator_service;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.common.calculator_service.TransactionCalculationService;
import com.mimetec.pricing_engine.common.impl.context.MarketBasketAnalyzerResultImpl;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.core.calculator_engine.CalculationEngine;
import com.mimetec.pricing_engine.core.calculator_engine.CalculationEngineProvider;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class TransactionCalculationServiceImpl implements TransactionCalculationService {

    /**
     * Set by Spring or by the setter below; each calculation method asks it for the default
     * engine, so it must be present before any call.
     */
    @Autowired
    private CalculationEngineProvider calculationEngineProvider;

    public MarketBasketAnalyzerResult calculateSubtotal(Context context) {
        // The engine is used as a stack: zero is pushed first as the running total, each loop pass
        // pushes an item price and calls add, and the pop after the loop reads the sum.
        CalculationEngine engine = calculationEngineProvider.getDefaultEngine();

        engine.push(NumberUtils.ZERO);

        BigDecimal notDiscountableAmount = NumberUtils.ZERO;
        BigDecimal notBonusPointsRelatedAmount = NumberUtils.ZERO;
        BigDecimal transactionBasketAmountWithoutReturnLineItems = NumberUtils.ZERO;
        BigDecimal bonusRelatedAmountWithoutReturnLineItems = NumberUtils.ZERO;
        // All three keys are seeded with zero so updateMaximumPossiblePriceMap can add to the
        // value it gets back for every key; each entry is copied into the result after the loop.
        Map<EligibilityActivationType, BigDecimal> maximumPossibleBasketAmountMap = new HashMap<EligibilityActivationType, BigDecimal>();
        maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES, NumberUtils.ZERO);
        maximumPossibleBasketAmountMap.put(EligibilityActivationType.RETURNS, NumberUtils.ZERO);
        maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES_MINUS_RETURNS, NumberUtils.ZERO);

        for (SaleReturnLineItem lineItem : context.getTransactionPromotionRelevantLineItems()) {
            BigDecimal extendedAmount = LineItemUtils.getExtendedAmount(lineItem);
            BigDecimal extendedDiscountAmount = calculateExtendedDiscountAmount(lineItem);
            // The actual price includes the discounts, so an extended amount of 10.00 with a
            // discount amount of -2.00 gives 8.00.
            BigDecimal itemActualPrice = NumberUtils.add(extendedAmount, extendedDiscountAmount);
            Boolean lineItemDiscountable = LineItemUtils.getDiscountFlag(lineItem);
            Boolean frequentShopperEligibilityFlag = LineItemUtils.getFrequentShopperPointsEligibilityFlag(lineItem);
            // The larger of the extended amount and any additional price feeds the per-type
            // maximum totals, for sale and return items alike.
            BigDecimal maximumPossiblePrice = computeMaximumPossiblePriceForLineItem(lineItem, extendedAmount);
            updateMaximumPossiblePriceMap(maximumPossibleBasketAmountMap, maximumPossiblePrice, lineItem.isReturnLineItem());
            // Sale-only totals add lineItem.getExtendedAmount() directly rather than the
            // discounted price, and only when the flag is exactly TRUE, so a null flag leaves the
            // item out.
            if (!lineItem.isReturnLineItem()) {
                if (Boolean.TRUE.equals(lineItemDiscountable)) {
                    transactionBasketAmountWithoutReturnLineItems = NumberUtils.add(transactionBasketAmountWithoutReturnLineItems, lineItem.getExtendedAmount());
                }
                if (Boolean.TRUE.equals(frequentShopperEligibilityFlag)) {
                    bonusRelatedAmountWithoutReturnLineItems = NumberUtils.add(bonusRelatedAmountWithoutReturnLineItems, lineItem.getExtendedAmount());
                }
            }

            // Only an explicit FALSE counts here, and return items count too; an item with a null
            // flag lands in neither this total nor the sale-only one.
            if (Boolean.FALSE.equals(lineItemDiscountable)) {
                notDiscountableAmount = NumberUtils.add(notDiscountableAmount, itemActualPrice);
            }

            if (Boolean.FALSE.equals(frequentShopperEligibilityFlag)) {
                notBonusPointsRelatedAmount = NumberUtils.add(notBonusPointsRelatedAmount, itemActualPrice);
            }

            // The helper turns a null price into zero, so an item without a price still takes one
            // push and one add and the stack stays balanced.
            push(engine, itemActualPrice);
            engine.add();

        }
        // Rounded with GkMath.scaleAmount before it is stored, as are the two flag-based totals
        // set just below.
        transactionBasketAmountWithoutReturnLineItems = GkMath.scaleAmount(transactionBasketAmountWithoutReturnLineItems);
        MarketBasketAnalyzerResult marketBasketAnalyzerResult = new MarketBasketAnalyzerResultImpl();
        marketBasketAnalyzerResult.setTransactionBasketAmount(engine.pop(BigDecimal.class));
        marketBasketAnalyzerResult.setTransactionBasketNonBonuspointRelatedAmount(GkMath.scaleAmount(notBonusPointsRelatedAmount));
        marketBasketAnalyzerResult.setTransactionBasketNonDiscountableAmount(GkMath.scaleAmount(notDiscountableAmount));
        marketBasketAnalyzerResult.setTransactionBasketDiscountableAmountWithoutReturnLineItems(transactionBasketAmountWithoutReturnLineItems);
        marketBasketAnalyzerResult.setTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems(bonusRelatedAmountWithoutReturnLineItems);
        for (Map.Entry<EligibilityActivationType, BigDecimal> mapEntry : maximumPossibleBasketAmountMap.entrySet()) {
            marketBasketAnalyzerResult.setMaximumPossibleTransactionBasketAmount(mapEntry.getKey(), mapEntry.getValue());
        }
        return marketBasketAnalyzerResult;

    }


    /**
     * Each maximum price goes into SALES or RETURNS by item kind and always into
     * SALES_MINUS_RETURNS, added as it stands; with a sale of 10 and a return whose price is -4,
     * SALES is 10, RETURNS is -4 and SALES_MINUS_RETURNS is 6.
     */
    protected void updateMaximumPossiblePriceMap(Map<EligibilityActivationType, BigDecimal> maximumPossibleBasketAmountMap, BigDecimal maximumPrice, boolean isReturnLineItem) {
        BigDecimal maximumPriceSalesMinusReturns = maximumPossibleBasketAmountMap.get(EligibilityActivationType.SALES_MINUS_RETURNS);
        if (isReturnLineItem) {
            maximumPossibleBasketAmountMap.put(EligibilityActivationType.RETURNS, NumberUtils.add(maximumPossibleBasketAmountMap.get(EligibilityActivationType.RETURNS), maximumPrice));
            maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES_MINUS_RETURNS, NumberUtils.add(maximumPriceSalesMinusReturns, maximumPrice));
        } else {
            maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES, NumberUtils.add(maximumPossibleBasketAmountMap.get(EligibilityActivationType.SALES), maximumPrice));
            maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES_MINUS_RETURNS, NumberUtils.add(maximumPriceSalesMinusReturns, maximumPrice));
        }
    }

    /**
     * Starts from the item's extended discount amount and adds the amount of each modifier that
     * has both a prorate-from value and an amount; other modifiers are skipped, and a missing or
     * empty list returns the base value.
     */
    protected BigDecimal calculateExtendedDiscountAmount(SaleReturnLineItem lineItem) {
        BigDecimal extendedDiscountAmount = LineItemUtils.getExtendedDiscountAmount(lineItem);
        if (CollectionUtils.isNotEmpty(lineItem.getRetailPriceModifierList())) {
            for (RetailPriceModifier modifier : lineItem.getRetailPriceModifierList()) {
                if (modifier.getProrateFrom() != null && modifier.getAmount() != null) {
                    extendedDiscountAmount = NumberUtils.add(extendedDiscountAmount, modifier.getAmount());
                }
            }
        }
        return extendedDiscountAmount;
    }

    /**
     * Scans every additional price in every list of the item's additional price map. With an
     * extended amount of 5 and additional prices 4 and 7, the result is 7.
     */
    protected BigDecimal computeMaximumPossiblePriceForLineItem(SaleReturnLineItem saleReturnLineItem, BigDecimal extendedAmount) {
        BigDecimal maxPrice = extendedAmount;
        final Collection<List<SaleReturnLineItemAdditionalPrice>> additionalPriceMapValues = LineItemUtils.getAdditionalPriceMap(saleReturnLineItem).values();
        for (List<SaleReturnLineItemAdditionalPrice> saleReturnLineItemAdditionalPriceList : additionalPriceMapValues) {
            for (SaleReturnLineItemAdditionalPrice saleReturnLineItemAdditionalPrice : saleReturnLineItemAdditionalPriceList) {
                // Only a strictly greater price replaces the current maximum, so equal prices keep
                // the earlier value.
                if (com.mimetec.pricing_engine.common.utils.NumberUtils.compareBD(saleReturnLineItemAdditionalPrice.getPriceAmount(), maxPrice) == 1) { //i.e. price_amount > max_possible_amount
                    maxPrice = saleReturnLineItemAdditionalPrice.getPriceAmount();
                }
            }
        }
        return maxPrice;
    }

    /**
     * Stack arithmetic never receives null: a null value is pushed as zero.
     */
    protected void push(CalculationEngine engine, BigDecimal value) {
        if (value != null)
            engine.push(value);
        else
            engine.push(com.mimetec.pricing_engine.common.utils.NumberUtils.ZERO);
    }

    @Override
    public MarketBasketAnalyzerResult calculateSubtotalWithAppliedDiscounts(Context context) {
        // Builds on the plain subtotal: the discountable amount is the total minus the
        // non-discountable amount, so a total of 100 with 30 non-discountable gives 70, and the
        // bonus-related amount is derived the same way.
        MarketBasketAnalyzerResult marketBasketAnalyzerResult = calculateSubtotal(context);
        BigDecimal subtotalWithDiscount = marketBasketAnalyzerResult.getTransactionBasketAmount();
        BigDecimal bonusPoitsRelatedAmount = NumberUtils.subtract(subtotalWithDiscount, marketBasketAnalyzerResult.getTransactionBasketNonBonuspointRelatedAmount());
        BigDecimal discountableAmount = NumberUtils.subtract(subtotalWithDiscount, marketBasketAnalyzerResult.getTransactionBasketNonDiscountableAmount());
        marketBasketAnalyzerResult.setTransactionBasketAmount(subtotalWithDiscount);
        marketBasketAnalyzerResult.setTransactionBasketBonuspointRelatedAmount(bonusPoitsRelatedAmount);
        marketBasketAnalyzerResult.setTransactionBasketDiscountableAmount(discountableAmount);
        return marketBasketAnalyzerResult;
    }

    /**
     * Returns null for a null item or null extended amount, and the extended amount unchanged for
     * a null or empty list. Otherwise the modifiers are applied in list order, each result feeding
     * the next.
     */
    @Override
    public BigDecimal calculateExtraAmount(Context context, SaleReturnLineItem saleReturnLineItem, List<RetailPriceModifier> priceModifierList) {
        CalculationEngine engine = calculationEngineProvider.getDefaultEngine();
        if (saleReturnLineItem != null && saleReturnLineItem.getExtendedAmount() != null) {
            if (CollectionUtils.isEmpty(priceModifierList)) {
                return saleReturnLineItem.getExtendedAmount();
            }
            BigDecimal extendedAmountBeforeModification = saleReturnLineItem.getExtendedAmount();
            for (RetailPriceModifier modifier : priceModifierList) {
                extendedAmountBeforeModification = calculateExtendedAmount(context, modifier, engine, extendedAmountBeforeModification, saleReturnLineItem.isReturnLineItem());
            }
            return extendedAmountBeforeModification;
        } else {
            return null;
        }
    }

    /**
     * Single-modifier form of the method above, without the empty-list shortcut; a null modifier
     * simply leaves the amount unchanged.
     */
    public BigDecimal calculateExtraAmount(Context context, SaleReturnLineItem saleReturnLineItem, RetailPriceModifier retailPriceModifier) {
        CalculationEngine engine = calculationEngineProvider.getDefaultEngine();

        if (saleReturnLineItem == null) {
            return null;
        }
        // The extended amount is null here, so this returns null just like the null-item case.
        if (saleReturnLineItem.getExtendedAmount() == null) {
            return saleReturnLineItem.getExtendedAmount();
        }

        BigDecimal extendedAmountBeforeModification = saleReturnLineItem.getExtendedAmount();

        extendedAmountBeforeModification = calculateExtendedAmount(context, retailPriceModifier, engine, extendedAmountBeforeModification, saleReturnLineItem.isReturnLineItem());

        return extendedAmountBeforeModification;
    }

    /**
     * Applies a modifier only when it has an amount and an adjustment method code; the code is
     * checked but does not change the arithmetic here.
     */
    protected BigDecimal calculateExtendedAmount(Context context, RetailPriceModifier priceModifier, CalculationEngine engine, BigDecimal extendedAmountBeforeModification, boolean isReturnLineItem) {
        // default return is the unmodified amount (if the modifier is incomplete)
        BigDecimal calculatedExtendedAmount = extendedAmountBeforeModification;
        if (priceModifier != null && priceModifier.getAmount() != null && priceModifier.getAdjustmentMethodCode() != null) {
            calculatedExtendedAmount = getExtendedAmountBeforeModification(context, engine, calculatedExtendedAmount, priceModifier, isReturnLineItem);
        }
        return calculatedExtendedAmount;
    }


    /**
     * Modifiers whose price derivation rule the promotion condition context marks as a virtual
     * discount are not added, so only the stripped input comes back.
     */
    protected BigDecimal getExtendedAmountBeforeModification(Context context, CalculationEngine engine, BigDecimal extendedAmountBeforeModification, RetailPriceModifier modifier, boolean isReturnLineItem) {
        BigDecimal calculatedAmount = extendedAmountBeforeModification;
        Long priceDerivationRuleID = modifier.getPriceDerivationRuleID();
        if (!context.getPromotionConditionContext().isVirtualDiscount(priceDerivationRuleID)) {
            // externally originated modifiers on return items are applied with inverted sign
            calculatedAmount = engine.add(calculatedAmount, isReturnLineItem && modifier.getExternalSystemOriginatorFlag() ? modifier.getAmount().negate()
                    : modifier.getAmount(), BigDecimal.class);

            // Both the amount and the extra amount are added. For an external modifier on a return
            // item with amount 2 and extra amount 0.5, a start of -10 becomes -12.5.
            calculatedAmount = engine.add(calculatedAmount, isReturnLineItem && modifier.getExternalSystemOriginatorFlag() ? modifier.getExtraAmount().negate()
                    : modifier.getExtraAmount(), BigDecimal.class);
        }

        // Trailing zeros are removed on every path, so 12.50 is returned as 12.5.
        return calculatedAmount.stripTrailingZeros();
    }

    /**
     * True when either the amount or the extra amount is below zero, as judged by
     * NumberUtils.isLowerZero.
     */
    protected boolean isRebateAmountLowerZero(RetailPriceModifier modifier) {
        return NumberUtils.isLowerZero(modifier.getAmount()) || NumberUtils.isLowerZero(modifier.getExtraAmount());
    }

    /**
     * Lets the provider be set without Spring injection, for example when the service is built by
     * hand.
     */
    public void setCalculationEngineProvider(CalculationEngineProvider calculationEngineProvider) {
        this.calculationEngineProvider = calculationEngineProvider;
    }

    /**
     * Calculates the sum of extended amount and extended discount amount of the transaction's
     * promotion relevant normalized items whose position type is contained in the given item types.
     *
     * @param context the calculation context
     * @param itemTypes the position type values to include
     * @return The calculated subtotal regarding the item types from the context
     */

    public BigDecimal calculateSubtotalNonReceiptRelated(Context context, List<String> itemTypes) {
        // Uses the same stack pattern as calculateSubtotal: zero is pushed first and every push is
        // followed by add.
        CalculationEngine engine = calculationEngineProvider.getDefaultEngine();
        engine.push(BigDecimal.ZERO);  // Subtotal
        Bucket<NormalizedItem> itemBucket = context.getTransactionAnalyzerContext().getTransactionPromotionRelevantItems();
        // Copies the bucket into an array once and then loops over that array.
        NormalizedItem[] normalizedItems = itemBucket.toArray(new NormalizedItem[itemBucket.size()]);

        for (NormalizedItem normalizedItem : normalizedItems) {
            PositionType itemType = LineItemUtils.getItemType(normalizedItem);
            // Items without a position type are skipped; a match compares the type's string value
            // against itemTypes, which must not be null. An item with extended amount 20 and
            // discount amount -5 adds 15.
            if (itemType != null && itemTypes.contains(itemType.value())) {
                push(engine, normalizedItem.getExtendedAmount());
                engine.add();
                push(engine, normalizedItem.getExtendedDiscountAmount());
                engine.add();
            }
        }
        // The sum is returned without GkMath scaling, unlike the flag-based totals in
        // calculateSubtotal.
        BigDecimal total = engine.pop(BigDecimal.class);

        return total;
    }
}
