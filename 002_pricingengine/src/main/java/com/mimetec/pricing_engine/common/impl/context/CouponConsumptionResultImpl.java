/*
 * Holds the counts from one coupon consumption: an input count, the applied count split into
 * consumed and not consumed, and their total. Either setter for the two parts recomputes
 * totalAppliedCount as their sum, so the total always matches the latest pair and has no setter of
 * its own; inputCount stays apart and never enters the sum.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class CouponConsumptionResultImpl implements CouponConsumptionResult {

    /**
     * All counts start at zero, so setting only a consumed count of 2 gives a total of 2, and then
     * setting a not-consumed count of 3 raises it to 5.
     */
    private BigDecimal inputCount = NumberUtils.ZERO;
    private BigDecimal consumedAppliedCount = NumberUtils.ZERO;
    private BigDecimal notConsumedAppliedCount = NumberUtils.ZERO;
    private BigDecimal totalAppliedCount = NumberUtils.ZERO;

    @Override
    public BigDecimal getConsumedAppliedCount() {
        return consumedAppliedCount;
    }

    @Override
    public void setConsumedAppliedCount(BigDecimal consumedAppliedCount) {
        this.consumedAppliedCount = consumedAppliedCount;
        this.totalAppliedCount = NumberUtils.add(this.consumedAppliedCount, this.notConsumedAppliedCount);
    }

    @Override
    public BigDecimal getNotConsumedAppliedCount() {
        return notConsumedAppliedCount;
    }

    @Override
    public void setNotConsumedAppliedCount(BigDecimal notConsumedAppliedCount) {
        this.notConsumedAppliedCount = notConsumedAppliedCount;
        this.totalAppliedCount = NumberUtils.add(this.consumedAppliedCount, this.notConsumedAppliedCount);
    }

    public BigDecimal getTotalAppliedCount() {
        return totalAppliedCount;
    }

    @Override
    public BigDecimal getInputCount() {
        return inputCount;
    }

    public void setInputCount(BigDecimal inputCount) {
        this.inputCount = inputCount;
    }

    @Override
    public String toString() {
        return "CouponConsumptionResultImpl [inputCount=" + inputCount + ", consumedAppliedCount="
                + consumedAppliedCount + ", notConsumedAppliedCount=" + notConsumedAppliedCount
                + ", totalAppliedCount=" + totalAppliedCount + "]";
    }

}
