/*
 * Mutable holder for the values one position carries through a price modification: quantities,
 * amounts, trigger amounts, base amount, assigned rebate, awarded points, the modification mode
 * and the line item summary result. It has plain getters and setters with no validation or
 * arithmetic, so callers decide what each value means and when it is set. Until a setter runs,
 * every BigDecimal field is null and both booleans are false.
 */
package com.mimetec.pricing_engine.common.impl.price_modification;

import com.mimetec.pricing_engine.api.price_modification.PositionPriceModificationMode;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;

import java.math.BigDecimal;

public class PriceCalculationContextImpl implements PriceCalculationContext {

    /**
     * Unset BigDecimal fields stay null, so a caller that does arithmetic on a value that was
     * never assigned gets a NullPointerException rather than zero.
     */
    private  BigDecimal usedQuantity;
    private BigDecimal usedAmount;
    private BigDecimal positionQuantity;
    private BigDecimal usedIntervalTriggerAmount;
    private BigDecimal actualTriggerAmount;
    private BigDecimal baseAmount;
    private boolean isLastPosition;
    private BigDecimal assignedRebate;
    private BigDecimal awardedPointsSum;
    /**
     * The mode starts as UNKNOWN instead of null, so getPriceModificationMode returns null only
     * after a caller explicitly sets null.
     */
    private PositionPriceModificationMode priceModificationType = PositionPriceModificationMode.UNKNOWN;
    private LineItemSummaryResult lineItemSummarResult;
    private boolean  pieceItem;

    public BigDecimal getUsedQuantity() {
        return usedQuantity;
    }

    public void setUsedQuantity(BigDecimal usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public BigDecimal getPositionQuantity() {
        return positionQuantity;
    }

    public void setPositionQuantity(BigDecimal positionQuantity) {
        this.positionQuantity = positionQuantity;
    }

    public BigDecimal getUsedIntervalTriggerAmount() {
        return usedIntervalTriggerAmount;
    }

    /**
     * The parameter is named differently, but the value is stored as usedIntervalTriggerAmount and
     * returned by getUsedIntervalTriggerAmount.
     */
    public void setUsedIntervalTriggerAmount(BigDecimal amountForActionParameter) {
        this.usedIntervalTriggerAmount = amountForActionParameter;
    }

    public BigDecimal getActualTriggerAmount() {
        return actualTriggerAmount;
    }

    public void setActualTriggerAmount(BigDecimal triggerAmount) {
        this.actualTriggerAmount = triggerAmount;
    }

    public BigDecimal getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(BigDecimal baseAmount) {
        this.baseAmount = baseAmount;
    }

    public boolean isLastPosition() {
        return isLastPosition;
    }

    public void setLastPosition(boolean isLastPosition) {
        this.isLastPosition = isLastPosition;
    }

    public BigDecimal getAssignedRebate() {
        return assignedRebate;
    }

    public void setAssignedRebate(BigDecimal assignedRebate) {
        this.assignedRebate = assignedRebate;
    }

    public BigDecimal getAwardedPointsSum() {
        return awardedPointsSum;
    }

    public void setAwardedPointsSum(BigDecimal awardedPointsSum) {
        this.awardedPointsSum = awardedPointsSum;
    }

    public boolean isPieceItem() {
        return pieceItem;
    }

    public void setPieceItem(boolean pieceItem) {
        this.pieceItem = pieceItem;
    }

    /**
     * The mode is exposed under the "Mode" name, while it is kept in the field
     * priceModificationType.
     */
    public PositionPriceModificationMode getPriceModificationMode() {
        return priceModificationType;
    }

    public void setPriceModificationMode(PositionPriceModificationMode priceModificationType) {
        this.priceModificationType = priceModificationType;
    }

    public LineItemSummaryResult getLineItemSummarResult() {
        return lineItemSummarResult;
    }

    public void setLineItemSummarResult(LineItemSummaryResult lineItemSummarResult) {
        this.lineItemSummarResult = lineItemSummarResult;
    }
}
