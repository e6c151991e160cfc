/*
 * Holds the summary figures that a pricing calculation records for one line item, tagged with a
 * value type string: applied quantity, rebate amount and its rounding part, awarded points, actual
 * and used trigger quantity and amount, and lost trigger item quantity. Every figure starts at
 * NumberUtils.ZERO and is changed only through the setters, clearValues or copying. The copy
 * constructor and clone carry over all ten fields. clearValues resets the figures between
 * calculation passes and keeps the actual-trigger and lost-item figures unless a complete reset is
 * asked for.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class LineItemSummaryValuesImpl implements LineItemSummaryValues {
    private String valueType;
	/**
	 * Defaulting every figure to zero means an instance built from a value type alone reports zero
	 * rather than null for anything not yet set.
	 */
	private BigDecimal appliedQuantity = NumberUtils.ZERO;
	private BigDecimal rebateAmount = NumberUtils.ZERO;
    private BigDecimal rebateRoundingAmount = NumberUtils.ZERO;
	private BigDecimal awardedPoints = NumberUtils.ZERO;
	private BigDecimal actualTriggerQuantity = NumberUtils.ZERO;
	private BigDecimal actualTriggerAmount = NumberUtils.ZERO;
	private BigDecimal usedTriggerQuantity = NumberUtils.ZERO;
	private BigDecimal usedTriggerAmount = NumberUtils.ZERO;
    private BigDecimal lostTriggerItemQuantity = NumberUtils.ZERO;

    /**
     * Copies the value type and all nine figures from any LineItemSummaryValues implementation by
     * reference. A null toCopy throws NullPointerException, and a null figure in the source
     * replaces the zero default here.
     */
    public LineItemSummaryValuesImpl(LineItemSummaryValues toCopy) {
        valueType = toCopy.getValueType();
        appliedQuantity = toCopy.getAppliedQuantity();
        rebateAmount = toCopy.getRebateAmount();
        rebateRoundingAmount = toCopy.getRebateRoundingAmount();
        awardedPoints = toCopy.getAwardedPoints();
        actualTriggerQuantity = toCopy.getActualTriggerQuantity();
        actualTriggerAmount = toCopy.getActualTriggerAmount();
        usedTriggerQuantity = toCopy.getUsedTriggerQuantity();
        usedTriggerAmount = toCopy.getUsedTriggerAmount();
        lostTriggerItemQuantity = toCopy.getLostTriggerItemQuantity();
    }
    @SuppressWarnings("unused")
    private LineItemSummaryValuesImpl() {
        // Leaves valueType as the literal "forTest" and every figure at zero.
        this("forTest");
    }
	public LineItemSummaryValuesImpl(String valueType) {
        this.valueType = valueType;
    }
	/**
	 * This value represents the amount of articles that have been used for
	 * calculation.
	 */
	public BigDecimal getAppliedQuantity() {
		return appliedQuantity;
	}

	@Override
	public void setAppliedQuantity(BigDecimal appliedQuantity) {
		// Setters do no validation, so null or negative values are stored as given.
		this.appliedQuantity = appliedQuantity;
	}

	public BigDecimal getRebateAmount() {
		return rebateAmount;
	}

	@Override
	public void setRebateAmount(BigDecimal rebateAmount) {
		this.rebateAmount = rebateAmount;
	}

    public BigDecimal getRebateRoundingAmount() {
        return rebateRoundingAmount;
    }

    @Override
    public void setRebateRoundingAmount(BigDecimal rebateRoundingAmount) {
        this.rebateRoundingAmount = rebateRoundingAmount;
    }

    public BigDecimal getAwardedPoints() {
		return awardedPoints;
	}

	@Override
	public void setAwardedPoints(BigDecimal awardedPoints) {
		this.awardedPoints = awardedPoints;
	}

	/**
	 * This value represents the amount of articles that are found.
	 */
	public BigDecimal getActualTriggerQuantity() {
		return actualTriggerQuantity;
	}

	public void setActualTriggerQuantity(BigDecimal actualTriggerQuantity) {
		this.actualTriggerQuantity = actualTriggerQuantity;
	}

	/**
	 * This value represents the amount of articles that are found.
	 */
	public BigDecimal getActualTriggerAmount() {
		return actualTriggerAmount;
	}

	public void setActualTriggerAmount(BigDecimal actualTriggerAmount) {
		this.actualTriggerAmount = actualTriggerAmount;
	}

	/**
	 * This value represents the amount of articles that have been used for
	 * calculation.
	 */
	public BigDecimal getUsedTriggerQuantity() {
		return usedTriggerQuantity;
	}

	@Override
	public void setUsedTriggerQuantity(BigDecimal usedTriggerQuantity) {
		this.usedTriggerQuantity = usedTriggerQuantity;
	}

	/**
	 * This value represents the amount of articles that have been used for
	 * calculation.
	 */
	public BigDecimal getUsedTriggerAmount() {
		return usedTriggerAmount;
	}

	@Override
	public void setUsedTriggerAmount(BigDecimal usedTriggerAmount) {
		this.usedTriggerAmount = usedTriggerAmount;
	}

	/**
	 * Clear (i.e., reset to zero) all values stored in the
	 * <code>LineItemSummaryValuesImpl</code>.
	 *
     * @param complete Indicates whether all values shall be reset (even those that
     *            do not change throughout the calculation) ... or not
     */
    @Override
    public void clearValues(boolean complete) {
        // Only a complete reset clears the actual-trigger and lost-item figures. For example, with
        // complete false, actualTriggerQuantity 5 stays 5 while appliedQuantity 3 and rebateAmount
        // 2.50 both become zero.
        if (complete) {
            actualTriggerAmount = NumberUtils.ZERO;
            actualTriggerQuantity = NumberUtils.ZERO;
            lostTriggerItemQuantity = NumberUtils.ZERO;
        }
        // The six figures below are reset on every call, whatever complete is.
        appliedQuantity = NumberUtils.ZERO;
        awardedPoints = NumberUtils.ZERO;
        rebateAmount = NumberUtils.ZERO;
        rebateRoundingAmount = NumberUtils.ZERO;
        usedTriggerAmount = NumberUtils.ZERO;
        usedTriggerQuantity = NumberUtils.ZERO;
	}
    /**
     * @see #cloneValues()
     */
    @Override
    @Deprecated
    protected LineItemSummaryValuesImpl clone() throws CloneNotSupportedException {
        // Each field is then assigned by reference, so the clone and the original share BigDecimal
        // instances. This is harmless because BigDecimal is immutable, and a later setter call on
        // either object leaves the other unchanged.
        LineItemSummaryValuesImpl cloned = (LineItemSummaryValuesImpl)super.clone();
        cloned.valueType = valueType;
        cloned.actualTriggerAmount = actualTriggerAmount;
        cloned.actualTriggerQuantity = actualTriggerQuantity;
        cloned.appliedQuantity = appliedQuantity;
        cloned.awardedPoints = awardedPoints;
        cloned.rebateAmount = rebateAmount;
        cloned.rebateRoundingAmount = rebateRoundingAmount;
        cloned.usedTriggerAmount = usedTriggerAmount;
        cloned.usedTriggerQuantity = usedTriggerQuantity;
        cloned.lostTriggerItemQuantity = lostTriggerItemQuantity;
        return cloned;
    }

    @Override
    public BigDecimal getLostTriggerItemQuantity() {
        return lostTriggerItemQuantity;
    }
    @Override
    public void setLostTriggerItemQuantity(BigDecimal lostTriggerItemQuantity) {
        this.lostTriggerItemQuantity = lostTriggerItemQuantity;
    }
    @Override
    public String getValueType() {
        return valueType;
    }
    @Override
    public String toString() {
        // Lists all ten fields in declaration order for logging and debugging.
        return "LineItemSummaryValuesImpl{" +
                "valueType='" + valueType + '\'' +
                ", appliedQuantity=" + appliedQuantity +
                ", rebateAmount=" + rebateAmount +
                ", rebateRoundingAmount=" + rebateRoundingAmount +
                ", awardedPoints=" + awardedPoints +
                ", actualTriggerQuantity=" + actualTriggerQuantity +
                ", actualTriggerAmount=" + actualTriggerAmount +
                ", usedTriggerQuantity=" + usedTriggerQuantity +
                ", usedTriggerAmount=" + usedTriggerAmount +
                ", lostTriggerItemQuantity=" + lostTriggerItemQuantity +
                '}';
    }
    @Override
    @Deprecated
    public LineItemSummaryValues cloneValues() throws CloneNotSupportedException {
        // Delegates to clone, so both deprecated paths return the same shallow copy and pass on
        // any CloneNotSupportedException to the caller.
        return clone();
    }
}
