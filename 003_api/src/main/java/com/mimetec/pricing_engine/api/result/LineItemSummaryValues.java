package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;

import java.math.BigDecimal;

/**
 * This interface describes the single condition result values of one line item (position).
 *
 */
@Api
public interface LineItemSummaryValues extends Cloneable
{
    /**
     * Clears all values with zero values. Removes the entries from the corresponding map, if <code>deleteZeroValues</code> is <code>true</code>.
     *
     * @param deleteZeroValues if <code>true</code> and on such entries are deleted, if <code>false</code> such values to zero.
     */
    void clearValues(boolean deleteZeroValues);

    /**
     * Returns the actual trigger amount of the corresponding trigger values.
     *
     * @return the actual trigger amount
     */
    BigDecimal getActualTriggerAmount();

    /**
     * Returns the actual trigger quantity of the corresponding trigger values.
     *
     * @return the actual trigger quantity
     */
    BigDecimal getActualTriggerQuantity();

    /**
     * Returns the applied quantity of this position.
     *
     * @return the quantity
     */
    BigDecimal getAppliedQuantity();

    /**
     * Returns the awarded points of this position.
     *
     * @return the points
     */
    BigDecimal getAwardedPoints();

    /**
     * Returns the rebate of this position.
     *
     * @return the rebate
     */
    BigDecimal getRebateAmount();

    /**
     * Returns the rounding amount of this position.
     *
     * @return the rounding
     */
    BigDecimal getRebateRoundingAmount();

    /**
     * Returns the used trigger amount of the corresponding trigger values.
     *
     * @return the used trigger amount
     */
    BigDecimal getUsedTriggerAmount();

    /**
     * Returns the used trigger quantity of the corresponding trigger values.
     *
     * @return the used trigger quantity
     */
    BigDecimal getUsedTriggerQuantity();

    /**
     * Sets the actual trigger amount of the corresponding trigger values.
     *
     * @param actualTriggerAmount the actual trigger amount
     */
    void setActualTriggerAmount(BigDecimal actualTriggerAmount);

    /**
     * Sets the actual trigger quantity of the corresponding trigger values.
     *
     * @param actualTriggerQuantity the actual trigger quantity
     */
    void setActualTriggerQuantity(BigDecimal actualTriggerQuantity);

    /**
     * Sets the applied quantity of this position.
     *
     * @param appliedQuantity the quantity
     */
    void setAppliedQuantity(BigDecimal appliedQuantity);

    /**
     * Sets the awarded points of this position.
     *
     * @param awardedPoints the points
     */
    void setAwardedPoints(BigDecimal awardedPoints);

    /**
     * Sets the rebate of this position.
     *
     * @param rebateAmount the rebate
     */
    void setRebateAmount(BigDecimal rebateAmount);

    /**
     * Sets the rebate rounding amount of this position.
     *
     * @param rebateRoundingAmount the rebate rounding
     */
    void setRebateRoundingAmount(BigDecimal rebateRoundingAmount);

    /**
     * Sets the used trigger amount of the corresponding trigger values.
     *
     * @param usedTriggerAmount the used trigger amount
     */
    void setUsedTriggerAmount(BigDecimal usedTriggerAmount);

    /**
     * Set the used trigger quantity of the corresponding trigger values.
     *
     * @param usedTriggerQuantity the used trigger quantity
     */
    void setUsedTriggerQuantity(BigDecimal usedTriggerQuantity);

    /**
     * Sets the corresponding lost trigger item quantity.
     *
     * @param lostTriggerItemQuantity the quantity of trigger items lost on normal line items (no free items) or a higher count of trigger items on free items
     */
    void setLostTriggerItemQuantity(BigDecimal lostTriggerItemQuantity);

    /**
     * Returns the lost trigger item quantity.
     *
     * @return the lost trigger item quantity
     */
    BigDecimal getLostTriggerItemQuantity();

    /**
     * Clones the instance for further usage.
     *
     * @return the cloned values
     * @throws CloneNotSupportedException the clone is not supported
     * @deprecated do to the mix N match change ther should be no need anymore for this method, just use new()
     */
    @Deprecated
    LineItemSummaryValues cloneValues() throws CloneNotSupportedException;

    /**
     * Returns the type of the values such as {@link AppliedPositionValues} or {@link ConditionSummaryValues}.
     *
     * @return value type as string
     */
    String getValueType();
}
