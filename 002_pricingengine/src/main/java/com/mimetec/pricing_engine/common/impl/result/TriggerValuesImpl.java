/*
 * Holds a fixed label plus seven BigDecimal amounts: a general value, and rebate and points
 * values, each with "ConsiderAll" and "ExcludeNoInflu" variants. Amounts start at
 * NumberUtils.ZERO, are read and written through plain getters and setters, and can be reset
 * together by clearValues. Copies are shallow, made by the copy constructor or the deprecated
 * clone. Sharing the amounts between copies is harmless because BigDecimal is immutable: a setter
 * on one copy replaces its own reference and leaves the other copy as it was.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.result.TriggerValues;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class TriggerValuesImpl implements TriggerValues {
    /**
     * Assigned only by constructors and has no setter, so it stays the same for the object's
     * lifetime and survives clearValues.
     */
    private String valueType;
    /**
     * Starting every amount at NumberUtils.ZERO means a new instance reports zero rather than null
     * for anything not yet set.
     */
    private BigDecimal value = NumberUtils.ZERO;

    private BigDecimal valueForRebate = NumberUtils.ZERO;
    private BigDecimal valueForPoints = NumberUtils.ZERO;

    private BigDecimal valueForRebateConsiderAll = NumberUtils.ZERO;
    private BigDecimal valueForRebateExcludeNoInflu = NumberUtils.ZERO;
    private BigDecimal valueForPointsConsiderAll = NumberUtils.ZERO;
    private BigDecimal valueForPointsExcludeNoInflu = NumberUtils.ZERO;

    /**
     * Copies each of the eight values through the interface getters, so any TriggerValues
     * implementation can be the source. A null toCopy throws NullPointerException on the first
     * getter call. The new object shares the source's BigDecimal and String instances.
     */
    public TriggerValuesImpl(TriggerValues toCopy) {
        this.valueType = toCopy.getValueType();
        this.value = toCopy.getValue();
        this.valueForRebate = toCopy.getValueForRebate();
        this.valueForPoints = toCopy.getValueForPoints();
        this.valueForRebateConsiderAll = toCopy.getValueForRebateConsiderAll();
        this.valueForRebateExcludeNoInflu = toCopy.getValueForRebateExcludeNoInflu();
        this.valueForPointsConsiderAll = toCopy.getValueForPointsConsiderAll();
        this.valueForPointsExcludeNoInflu = toCopy.getValueForPointsExcludeNoInflu();
    }

    public TriggerValuesImpl() {
        // Delegates to the label constructor with the literal "forTest"; the amounts keep their
        // zero defaults.
        this("forTest");
    }

    public TriggerValuesImpl(String valueType) {
        this.valueType = valueType;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    /**
     * Like every setter here, this stores the argument as given, with no null check or rounding,
     * so a later getter can return null.
     */
    @Override
    public void setValue(BigDecimal value) {
        this.value = value;
    }


    @Override
    public BigDecimal getValueForRebateConsiderAll() {
        return valueForRebateConsiderAll;
    }

    @Override
    public void setValueForRebateConsiderAll(BigDecimal valueForRebateConsiderAll) {
        this.valueForRebateConsiderAll = valueForRebateConsiderAll;
    }

    @Override
    public BigDecimal getValueForRebateExcludeNoInflu() {
        return valueForRebateExcludeNoInflu;
    }

    @Override
    public void setValueForRebateExcludeNoInflu(BigDecimal valueForRebateExcludeNoInflu) {
        this.valueForRebateExcludeNoInflu = valueForRebateExcludeNoInflu;
    }

    @Override
    public BigDecimal getValueForPointsConsiderAll() {
        return valueForPointsConsiderAll;
    }

    @Override
    public void setValueForPointsConsiderAll(BigDecimal valueForPointsConsiderAll) {
        this.valueForPointsConsiderAll = valueForPointsConsiderAll;
    }

    @Override
    public BigDecimal getValueForPointsExcludeNoInflu() {
        return valueForPointsExcludeNoInflu;
    }

    @Override
    public void setValueForPointsExcludeNoInflu(BigDecimal valueForPointsExcludeNoInflu) {
        this.valueForPointsExcludeNoInflu = valueForPointsExcludeNoInflu;
    }

    @Override
    public BigDecimal getValueForRebate() {
        return valueForRebate;
    }

    @Override
    public void setValueForRebate(BigDecimal valueForRebate) {
        this.valueForRebate = valueForRebate;
    }

    @Override
    public BigDecimal getValueForPoints() {
        return valueForPoints;
    }

    @Override
    public void setValueForPoints(BigDecimal valueForPoints) {
        this.valueForPoints = valueForPoints;
    }

    @Override
    public String getValueType() {
        return valueType;
    }

    /**
     * Resets all seven amounts to zero but keeps valueType. For example, an object labelled "x"
     * with value 5 becomes "x" with value 0.
     */
    @Override
    public void clearValues() {
        value = NumberUtils.ZERO;
        valueForRebate = NumberUtils.ZERO;
        valueForPoints = NumberUtils.ZERO;
        valueForRebateConsiderAll = NumberUtils.ZERO;
        valueForRebateExcludeNoInflu = NumberUtils.ZERO;
        valueForPointsConsiderAll = NumberUtils.ZERO;
        valueForPointsExcludeNoInflu = NumberUtils.ZERO;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order; a null amount prints as "null".
        return "TriggerValuesImpl{" +
                "valueType='" + valueType + '\'' +
                ", value=" + value +
                ", valueForRebate=" + valueForRebate +
                ", valueForPoints=" + valueForPoints +
                ", valueForRebateConsiderAll=" + valueForRebateConsiderAll +
                ", valueForRebateExcludeNoInflu=" + valueForRebateExcludeNoInflu +
                ", valueForPointsConsiderAll=" + valueForPointsConsiderAll +
                ", valueForPointsExcludeNoInflu=" + valueForPointsExcludeNoInflu +
                '}';
    }

    /**
     * Gives the same shallow result as the copy constructor: the clone references the same label
     * and BigDecimal instances as this object.
     */
    @Override
    @Deprecated
    protected TriggerValuesImpl clone() throws CloneNotSupportedException {
        final TriggerValuesImpl cloned = (TriggerValuesImpl) super.clone();
        cloned.valueType = valueType;
        cloned.value = value;
        cloned.valueForPoints = valueForPoints;
        cloned.valueForPointsConsiderAll = valueForPointsConsiderAll;
        cloned.valueForPointsExcludeNoInflu = valueForPointsExcludeNoInflu;
        cloned.valueForRebate = valueForRebate;
        cloned.valueForRebateConsiderAll = valueForRebateConsiderAll;
        cloned.valueForRebateExcludeNoInflu = valueForRebateExcludeNoInflu;
        return cloned;
    }
}
