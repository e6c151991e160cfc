package com.mimetec.pricing_engine.api.price_modification;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;

import java.math.BigDecimal;

/**
 * This interface describes the resulting data for a price calculation.
 *
 */
@Api
public interface PriceCalculationResult
{
    /**
     * Returns the resulting price (the rebate amount).
     *
     * @return the rebate amount (the resulting price)
     */
    BigDecimal getAmountResult();

    /**
     * Sets the resulting price (the rebate amount).
     *
     * @param amountResult the rebate amount (the resulting price)
     */
    void setAmountResult(BigDecimal amountResult);

    /**
     * Returns the rounded amount result. It will be used if the rounded amount result is different than the rebate amount.
     *
     * @return the rounded amount result
     */
    BigDecimal getRoundingAmount();

    /**
     * Sets the rounded amount result. It will be used if the rounded amount result is different than the rebate amount.
     *
     * @param roundingAmount the rounded amount result
     */
    void setRoundingAmount(BigDecimal roundingAmount);

    /**
     * Returns the rebate percentage used for the calculation.
     *
     * @return the rebate percentage
     */
    BigDecimal getPercentResult();

    /**
     * Sets the rebate percentage used for the calculation.
     *
     * @param percentResult the rebate percentage
     */
    void setPercentResult(BigDecimal percentResult);

    /**
     * Returns the total new price for the given line item.
     *
     * @return the new price
     */
    BigDecimal getNewPrice();

    /**
     * Sets the total new price for the given line item.
     *
     * @param newPrice the new price
     */
    void setNewPrice(BigDecimal newPrice);

    /**
     * Returns the base amount for the given line item.
     *
     * @return the base amount
     */
    BigDecimal getCalculationBaseAmount();

    /**
     * Sets the base amount for the given line item.
     *
     * @param calculationBaseAmount the base amount
     */
    void setCalculationBaseAmount(BigDecimal calculationBaseAmount);

    LineItemSummaryResult getCalculatedLineItemSummaryResult();

    void setCalculatedLineItemSummaryResult(LineItemSummaryResult calculatedLineItemSummaryResult);


}
