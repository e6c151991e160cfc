/*
 * Holds four BigDecimal figures for a line item within one promotion sequence: used trigger
 * quantity and amount, lost trigger quantity, and rebate amount. All four start at zero,
 * clearValues puts all four back to zero, and the copy constructor takes them from any
 * SequenceValues implementation.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.result.SequenceValues;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

/**
 * @see SequenceValues
 */
public class SequenceValuesImpl implements SequenceValues {

    private BigDecimal usedTriggerQuantity = NumberUtils.ZERO;

    private BigDecimal usedTriggerAmount = NumberUtils.ZERO;

    private BigDecimal lostTriggerQuantity = NumberUtils.ZERO;

    private BigDecimal rebateAmount = NumberUtils.ZERO;

    /**
     * Copies the four references. BigDecimal is immutable, so this copy and the source cannot
     * change each other's values.
     */
    public SequenceValuesImpl(SequenceValues toCopy) {
        usedTriggerQuantity = toCopy.getUsedTriggerQuantity();
        usedTriggerAmount = toCopy.getUsedTriggerAmount();
        lostTriggerQuantity = toCopy.getLostTriggerQuantity();
        rebateAmount = toCopy.getRebateAmount();
    }

    public SequenceValuesImpl() {
        super();
    }

    /**
     * Resets all four figures together. A caller that needs the old values must copy them before
     * calling this.
     */
    public void clearValues() {
        usedTriggerQuantity = NumberUtils.ZERO;
        usedTriggerAmount = NumberUtils.ZERO;
        lostTriggerQuantity = NumberUtils.ZERO;
        rebateAmount = NumberUtils.ZERO;
    }

    public BigDecimal getUsedTriggerQuantity() {
        return usedTriggerQuantity;
    }

    public void setUsedTriggerQuantity(BigDecimal usedTriggerQuantity) {
        this.usedTriggerQuantity = usedTriggerQuantity;
    }

    public BigDecimal getUsedTriggerAmount() {
        return usedTriggerAmount;
    }

    public void setUsedTriggerAmount(BigDecimal usedTriggerAmount) {
        this.usedTriggerAmount = usedTriggerAmount;
    }

    public BigDecimal getLostTriggerQuantity() {
        return lostTriggerQuantity;
    }

    public void setLostTriggerQuantity(BigDecimal lostTriggerQuantity) {
        this.lostTriggerQuantity = lostTriggerQuantity;
    }

    public BigDecimal getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(BigDecimal rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    /**
     * super.clone already copies every field, so the explicit assignments below repeat it with the
     * same references.
     */
    @Deprecated
    @Override
    protected SequenceValuesImpl clone() throws CloneNotSupportedException {
        final SequenceValuesImpl cloned = (SequenceValuesImpl) super.clone();
        cloned.lostTriggerQuantity = lostTriggerQuantity;
        cloned.rebateAmount = rebateAmount;
        cloned.usedTriggerAmount = usedTriggerAmount;
        cloned.usedTriggerQuantity = usedTriggerQuantity;
        return cloned;
    }

    @Override
    public String toString() {
        // Prints all four figures, which makes it usable when tracing sequence state.
        return "SequenceValuesImpl{" +
                "usedTriggerQuantity=" + usedTriggerQuantity +
                ", usedTriggerAmount=" + usedTriggerAmount +
                ", lostTriggerQuantity=" + lostTriggerQuantity +
                ", rebateAmount=" + rebateAmount +
                '}';
    }

}
