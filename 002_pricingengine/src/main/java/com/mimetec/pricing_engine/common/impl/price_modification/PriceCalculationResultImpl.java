/*
 * Holds the outcome of a price calculation: percent and amount results, a rounding amount, the new
 * price, the calculation base amount and the line item summary result it was computed for. Every
 * value is set through setters, and any value not set stays null.
 */
package com.mimetec.pricing_engine.common.impl.price_modification;

import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;

import java.math.BigDecimal;

public class PriceCalculationResultImpl implements PriceCalculationResult {

    private BigDecimal percentResult;
    private BigDecimal amountResult;
    private BigDecimal roundingAmount;
    private BigDecimal newPrice;
    private BigDecimal calculationBaseAmount;

    private LineItemSummaryResult lineItemSummaryResult;

    @Override
    public BigDecimal getAmountResult() {
        return amountResult;
    }

    public void setAmountResult(BigDecimal amountResult) {
        this.amountResult = amountResult;
    }

    public BigDecimal getRoundingAmount() {
        return roundingAmount;
    }

    public void setRoundingAmount(BigDecimal roundingAmount) {
        this.roundingAmount = roundingAmount;
    }

    public BigDecimal getPercentResult() {
        return percentResult;
    }

    public void setPercentResult(BigDecimal percentResult) {
        this.percentResult = percentResult;
    }

    /**
     * Only the percent, amount and rounding values appear here, so log output does not show the
     * new price, the base amount or the summary result.
     */
    @Override
    public String toString() {
        return "PriceCalculationResultImpl [percentResult=" + this.percentResult + ", amountResult="
                + this.amountResult + ", roundingAmount=" + this.roundingAmount + "]";
    }

    public BigDecimal getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(BigDecimal newPrice) {
        this.newPrice = newPrice;
    }

    public void setCalculationBaseAmount(BigDecimal calculationBaseAmount) {
        this.calculationBaseAmount = calculationBaseAmount;
    }

    public BigDecimal getCalculationBaseAmount() {
        return calculationBaseAmount;
    }

    /**
     * The "Calculated" accessor pair reads and writes the single lineItemSummaryResult field.
     */
    public LineItemSummaryResult getCalculatedLineItemSummaryResult() {
        return lineItemSummaryResult;
    }

    public void setCalculatedLineItemSummaryResult(LineItemSummaryResult lineItemSummaryResult) {
        this.lineItemSummaryResult = lineItemSummaryResult;
    }

}
