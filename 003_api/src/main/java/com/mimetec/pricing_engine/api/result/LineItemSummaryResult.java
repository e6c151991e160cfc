package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * This class represents the summary result for a single line item (position).
 *
 */
@Api
public interface LineItemSummaryResult extends Cloneable
{
    /**
     * Returns the new price for the retail transaction line item.
     *
     * @return the new price
     */
    BigDecimal getNewPrice();

    /**
     * Sets the new price for the retail transaction line item.
     *
     * @param newPrice the new price
     */
    void setNewPrice(BigDecimal newPrice);

    /**
     * Returns the amount of items/weight items in this position that are used by other promotions.
     * Price modifications require the reserved position count.
     *
     * @return the used count
     */
    int getUsedCount();

    /**
     * Sets the amount of items/weight items in this position that are used by other promotions.
     * Price modifications require the reserved position count.
     *
     * @param usedCount the used count
     */
    void setUsedCount(int usedCount);

    /**
     * Returns the required amount of items/weight items in this position for the calculation for a position price modification.
     * Set in the {@link com.mimetec.pricing_engine.model.calc.result.TriggerValue} class.
     * <br>Price modifications require the reserved position count.
     *
     * @return the required count
     */
    int getRequiredCount();

    /**
     * Sets the required amount of items/weight items in this position for the calculation of a position price modification.
     * Set in the {@link com.mimetec.pricing_engine.model.calc.result.TriggerValue} class.
     * <br>Price modifications require the reserved position count.
     *
     * @param requiredCount the required count
     */
    void setRequiredCount(int requiredCount);

    /**
     * Returns the corresponding lost required trigger quantity.
     *
     * @return the corresponding lost required trigger quantity
     */
    TriggerValues getLostTriggerQuantity();

    /**
     * Returns the resulting sum of the condition values calculated for this line item summary.
     * These are the final values given by the {@link com.mimetec.pricing_engine.api.calculator.PromotionConditionSummaryCalculator}.
     *
     * @return the condition value sums for this line item summary
     */
    LineItemSummaryValues getConditionValues();

    /**
     * Returns the resulting sum of the interval values calculated for this line item summary.
     * Only required for promotions using position actions.
     * These are the final values given by the {@link com.mimetec.pricing_engine.api.calculator.PromotionConditionSummaryCalculator}.
     *
     * @return the interval value sums for this line item summary
     */
    LineItemSummaryValues getIntervalValues();

    /**
     * Returns whether this line item is a position of a trigger line item ({@link com.mimetec.pricing_engine.model.calc.result.triggervalueresolver.TriggerOrigin#POSITION}).<br>
     * Trigger position value can also be a AwardedPoints!
     *
     * @return whether this line item is a trigger position
     */
    boolean isTriggerPosition();

    /**
     * Sets whether this line item position is a trigger position ({@link com.mimetec.pricing_engine.model.calc.result.triggervalueresolver.TriggerOrigin#POSITION}).<br>
     * Trigger position value can also be a AwardedPoints!
     *
     * @param triggerPosition whether this line item position is a trigger position
     */
    void setTriggerPosition(boolean triggerPosition);

    /**
     * Returns whether this line item position can be rebated.
     *
     * @return whether this line item position can be rebated
     */
    boolean isRebatablePosition();

    /**
     * Returns the flag whether the line item is already used once for a calculation.
     * If the line item summary result is the clone of another line item summary result
     * this field stays always false.
     * <br>
     * The value is set in the {@link com.mimetec.pricing_engine.api.calculator.PromotionResultCalculator} and can be used
     * for example for Mix and Match calculations depending on previous condition calculations.
     *
     * @return whether the line item already used for a calculation
     */
    boolean isLineItemAlreadyUsedForCalculation();

    /**
     * Sets the flag whether the line item is already used once for a calculation.
     * If the line item summary result is the clone of another line item summary result
     * this field stays always false.
     * <br>
     * The value is set in the {@link com.mimetec.pricing_engine.api.calculator.PromotionResultCalculator} and can be used
     * for example for Mix and Match calculations depending on previous condition calculations.
     *
     * @param lineItemAlreadyUsedForCalculation whether the line item already used for a calculation
     */
    void setLineItemAlreadyUsedForCalculation(boolean lineItemAlreadyUsedForCalculation);

    /**
     * Sets whether this line item position can be rebated.
     *
     * @param rebatablePosition whether this line item position can be rebated
     */
    void setRebatablePosition(boolean rebatablePosition);

    /**
     * Returns whether this line item is a free bonus point position
     * ({@link com.mimetec.pricing_engine.model.calc.result.triggervalueresolver.TriggerOrigin#BONUSPOINTS}).
     *
     * @return whether this line item is a free bonus point
     */
    boolean isBonuspointPosition();

    /**
     * Sets whether this line item position is a free bonus point position
     * ({@link com.mimetec.pricing_engine.model.calc.result.triggervalueresolver.TriggerOrigin#BONUSPOINTS}).
     *
     * @param bonuspointPosition whether this line item is a free bonus point
     */
    void setBonuspointPosition(boolean bonuspointPosition);

    /**
     * Returns the calculated trigger quantity for the line item.
     * If a promotion work with position actions, the interval quantity is calculated in the usedQuantity.
     *
     * @return the calculated trigger quantity for the line item
     */
    TriggerValues getTriggerQuantity();

    /**
     * Returns the calculated trigger amount for the line item.
     * This includes also a maybe set trigger awarded points amount ({@link TriggerValues#getAwardedPointsTriggerValue()}).
     * If a promotion work with position actions, the interval amount is calculated in the usedAmount.
     *
     * @return the calculated trigger amount for the line item
     */
    TriggerValues getTriggerAmount();

    /**
     * Returns the resulting points which will be awarded for the given line item.
     * This is not the trigger awarded points ({@link TriggerValues#getAwardedPointsTriggerValue()}).
     * It is the resulting awarded point created for this line item (in relation to the award points in the corresponding condition rule!).
     *
     * @return the points
     */
    BigDecimal getAwardedPointsSum();

    /**
     * Sets the resulting points which will be awarded for the given line item.
     * This is not the trigger awarded points ({@link TriggerValues#getAwardedPointsTriggerValue()}).
     * It is the resulting awarded point created for this line item (in relation to the award points in the corresponding condition rule!).
     *
     * @param awardedPointsSum the points
     */
    void setAwardedPointsSum(BigDecimal awardedPointsSum);

    /**
     * @return the externalPromotionCount
     */
    int getExternalPromotionCount();

    /**
     * @param externalPromotionCount the externalPromotionCount to set
     */
    void setExternalPromotionCount(int externalPromotionCount);

    /**
     * @return the couponInfo
     */
    List<SaleReturnLineItemModifierCoupon> getCouponInfo();

    /**
     * @param couponInfo the couponInfo to set
     */
    void setCouponInfo(List<SaleReturnLineItemModifierCoupon> couponInfo);

    /**
     * Adds a coupon info to the result
     *
     * @param couponInfo the coupon info
     */
    void addCouponInfo(SaleReturnLineItemModifierCoupon couponInfo);

    /**
     * @return the retailPriceModifier
     */
    List<RetailPriceModifier> getRetailPriceModifiers();

    /**
     * @param retailPriceModifiers the retailPriceModifier to set
     */
    void setRetailPriceModifier(List<RetailPriceModifier> retailPriceModifiers);

    /**
     * @return the frequentShopperPointsModifier
     */
    List<FrequentShopperPointsModifier> getFrequentShopperPointsModifiers();

    /**
     * @param frequentShopperPointsModifiers the frequentShopperPointsModifier to set
     */
    void setFrequentShopperPointsModifier(List<FrequentShopperPointsModifier> frequentShopperPointsModifiers);

    /**
     * @return the saleReturnLineItemModifierReference
     */
    List<SaleReturnLineItemModifierReference> getSaleReturnLineItemModifierReference();

    /**
     * @param saleReturnLineItemModifierReferences the saleReturnLineItemModifierReference to set
     */
    void setSaleReturnLineItemModifierReference(List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferences);

    /**
     * Returns the sequence values arising from sequenced conditions and their respective action.
     *
     * @return the sequence values
     */
    SequenceValues getSequenceValues();

    /**
     * Returns the line item.
     *
     * @return the line item
     */
    SaleReturnLineItem getLineItem();

    /**
     * Sets the line item.
     *
     * @param lineItem the line item
     */
    void setLineItem(SaleReturnLineItem lineItem);

    /**
     * Returns the corresponding lost trigger amount.
     *
     * @return the lost trigger amount
     */
    TriggerValues getLostTriggerAmount();

    /**
     * Returns the appliedCount, which increments on every promotion calculation for this line item,
     * e.g. if a progressive discount was applied twice also the appliedCount is set to 2.
     *
     * @return the appliedCount
     */
    int getAppliedCount();

    /**
     * Increments the appliedCount for this line item.
     * For every usage of this line item the appliedCount is incremented with
     * this method call.
     */
    void incrementAppliedCount();

    /**
     * Resets the appliedCount for this line item.
     */
    void resetAppliedCount();

    /**
     * Set the appliedCount for this line item manually and not by using the
     * {@link #incrementAppliedCount()} method.
     *
     * @param appliedCount the appliedCount
     */
    void setAppliedCount(int appliedCount);

    /**
     * Clones the instance and deletes all modifications made by promotions.
     *
     * @return the cloned instance
     * @throws CloneNotSupportedException the clone is not supported
     */
    @Deprecated
    LineItemSummaryResult cloneResult() throws CloneNotSupportedException;

    /**
     * Returns all applied Mix-and-Match items.
     *
     * @return the applied items
     * @deprecated use {@link #getMixAndMatchResult()} #getAppliedTriggerItems} to retrieve the applied Mix-and-Match trigger items
     */
    @Deprecated
    List<MatchingItemSO> getAppliedMixAndMatchItems();

    /**
     * Sets the applied Mix-and-Match items.
     *
     * @param appliedMixAndMatchItems the applied items
     * @deprecated use {@link #getMixAndMatchResult()} #setAppliedTriggerItems} to set the applied Mix-and-Match trigger items
     */
    @Deprecated
    void setAppliedMixAndMatchItems(List<MatchingItemSO> appliedMixAndMatchItems);

    /**
     * Adds an applied Mix-and-Match item.
     *
     * @param appliedMixAndMatchItem the applied Mix-and-Match item
     * @deprecated use {@link #getMixAndMatchResult()} #addAppliedTriggerItem} to add an applied Mix-and-Match trigger item
     */
    @Deprecated
    void addAppliedMixAndMatchItem(MatchingItemSO appliedMixAndMatchItem);

    /**
     * Returns the key of the corresponding retail transaction line item.
     *
     * @return the key
     */
    RetailTransactionLineItem.Key getRetailTransactionLineItemKey();

    /**
     * Sets the key of the corresponding retail transaction line item.
     *
     * @param retailTransactionLineItemKey the key
     */
    void setRetailTransactionLineItemKey(RetailTransactionLineItem.Key retailTransactionLineItemKey);

    /**
     * Adds a custom value to the result.
     *
     * @param customResultValue the custom value
     * @param <C>               the custom value type
     */
    <C extends CustomResultValues> void addCustomResultValue(C customResultValue);

    /**
     * Returns a custom value of type <code>C</code>.
     *
     * @param valueClass the custom value class
     * @param <C>        the type
     * @return the value if present, otherwise null
     */
    <C extends CustomResultValues> C getCustomResultValue(Class<C> valueClass);

    /**
     * Returns a map containing the used matching items and if available the calculated condition values.
     *
     * @return the map
     * @deprecated use {@link #getMixAndMatchResult()} #getMatches and {@link MatchingItemSO#getConditionValues()} to get applied Mix-and-Match condition values
     */
    @Deprecated
    Map<MatchingItemSO, LineItemSummaryValues> getMatchingItemConditionValues();

    void setCalculationBaseAmount(BigDecimal calculationBaseAmount);

    BigDecimal getCalculationBaseAmount();

    MixAndMatchResult getMixAndMatchResult();

    Map<Class<CustomResultValues>, CustomResultValues> getCustomValuesMap();

    void setCustomValuesMap(
            Map<Class<CustomResultValues>, CustomResultValues> customValuesMap);
}
