package com.mimetec.pricing_engine.api.result;

import java.math.BigDecimal;

public interface CouponConsumptionResult
{
    /**
     * Returns the consumed applied count.
     *
     * @return the consumed applied count
     */
    BigDecimal getConsumedAppliedCount();

    /**
     * Sets the consumed applied count.
     *
     * @param consumedAppliedCount the consumed applied count
     */
    void setConsumedAppliedCount(BigDecimal consumedAppliedCount);

    /**
     * Returns the not consumed applied count.
     *
     * @return the not consumed applied count
     */
    BigDecimal getNotConsumedAppliedCount();

    /**
     * Sets the not consumed applied count.
     *
     * @param notConsumedAppliedCount the not consumed applied count
     */
    void setNotConsumedAppliedCount(BigDecimal notConsumedAppliedCount);

    /**
     * Returns the total applied count.
     *
     * @return the total applied count
     */
    BigDecimal getTotalAppliedCount();

    /**
     * Returns the input count.
     *
     * @return the input count
     */
    BigDecimal getInputCount();

    /**
     * Sets the input count.
     *
     * @param inputCount the input count
     */
    void setInputCount(BigDecimal inputCount);
}
