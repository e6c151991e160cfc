package com.mimetec.pricing_engine.api.price_modification;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;

import java.math.BigDecimal;

/**
 * This interface describes the input data for a price calculation.
 *
 */
@Api
public interface PriceCalculationContext
{
    /**
     * Sets the  position price modification mode.
     *
     * @param priceModificationMode the mode
     */
    void setPriceModificationMode(PositionPriceModificationMode priceModificationMode);

    /**
     * Returns the  position price modification mode.
     *
     * @return the mode
     */
    PositionPriceModificationMode getPriceModificationMode();

    /**
     * Sets whether the current position is an items and not a weight item.
     *
     * @param isPieceItem <code>true</code> if the position is an item
     */
    void setPieceItem(boolean isPieceItem);

    /**
     * Returns whether the current position is an items and not a weight item.
     *
     * @return <code>true</code> if the position is an item
     */
    boolean isPieceItem();

    /**
     * Sets the bonus points sum for line item.
     *
     * @param awardedPointsSum the bonus points sum
     */
    void setAwardedPointsSum(BigDecimal awardedPointsSum);

    /**
     * Returns the bonus points sum for line item.
     *
     * @return the bonus points sum
     */
    BigDecimal getAwardedPointsSum();

    /**
     * Sets the  rebate for line item.
     *
     * @param assignedRebate the rebate
     */
    void setAssignedRebate(BigDecimal assignedRebate);

    /**
     * Returns the  rebate for line item.
     *
     * @return the rebate
     */
    BigDecimal getAssignedRebate();

    /**
     * Sets whether the current position is the last position to calculate the modifications.
     *
     * @param isLastPosition <code>true</code> if the current position is the last one
     */
    void setLastPosition(boolean isLastPosition);

    /**
     * Returns whether the current position is the last position to calculate the modifications.
     *
     * @return <code>true</code> if the current position is the last one
     */
    boolean isLastPosition();

    /**
     * Sets the base amount for the price modification calculator to be used as a base for percentage reductions.
     *
     * @param baseAmount the base amount
     */
    void setBaseAmount(BigDecimal baseAmount);

    /**
     * Returns the base amount for the price modification calculator to be used as a base for percentage reductions.
     *
     * @return the base amount
     */
    BigDecimal getBaseAmount();

    /**
     * Sets the actual trigger amount sum of all trigger values of the corresponding promotions.
     *
     * @param actualTriggerAmount the actual trigger amount
     */
    void setActualTriggerAmount(BigDecimal actualTriggerAmount);

    /**
     * Returns the actual trigger amount sum of all trigger values of the corresponding promotions.
     *
     * @return the actual trigger amount
     */
    BigDecimal getActualTriggerAmount();

    /**
     * Sets the used trigger amount of all trigger values of the corresponding promotions.
     *
     * @param usedTriggerAmount the used trigger amount
     */
    void setUsedIntervalTriggerAmount(BigDecimal usedTriggerAmount);

    /**
     * Returns the used trigger amount of all trigger values of the corresponding promotions.
     *
     * @return the used trigger amount
     */
    BigDecimal getUsedIntervalTriggerAmount();

    /**
     * Sets the quantity of the current line item.
     *
     * @param quantity the quantity
     */
    void setPositionQuantity(BigDecimal quantity);

    /**
     * Returns the quantity of the current line item.
     *
     * @return the quantity
     */
    BigDecimal getPositionQuantity();

    /**
     * Sets the sum of all used amounts of all trigger values of the corresponding promotions.
     *
     * @param usedAmount the used amount
     */
    void setUsedAmount(BigDecimal usedAmount);

    /**
     * Returns the sum of all used amounts of all trigger values of the corresponding promotions.
     *
     * @return the used amount
     */
    BigDecimal getUsedAmount();

    /**
     * Sets the sum of all used quantities of all trigger values of the corresponding promotions.
     *
     * @param usedQuantity the used quantity
     */
    void setUsedQuantity(BigDecimal usedQuantity);

    /**
     * Returns the sum of all used quantities of all trigger values of the corresponding promotions.
     *
     * @return the used quantity
     */
    BigDecimal getUsedQuantity();

    /**
     * Sets the line item summarsResult of the current line item.
     *
     * @param lineItemSummarResult the resulting summary result
     */
    void setLineItemSummarResult(LineItemSummaryResult lineItemSummarResult);

    /**
     * Returns the line item summarsResult of the current line item.
     *
     * @return the summary result
     */
    LineItemSummaryResult getLineItemSummarResult();
}
