package com.mimetec.pricing_engine.api.key;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.List;

/**
 * An EligibilityKeyBase determines eligibility by:
 * <ul>
 *     <li>businessUnitGroupID</li>
 * </ul>
 */
public class EligibilityKeyBase implements CacheKey {
    protected long businessUnitGroupID;

    @Deprecated
    protected List<SaleReturnTypeCode> saleReturnTypeCodes;

    @Deprecated
    protected CalculationMode calculationMode;

    public EligibilityKeyBase() {
    }

    /**
     * Constructor.
     *
     * @param businessUnitGroupID businessUnitGroupID
     */
    public EligibilityKeyBase(long businessUnitGroupID) {
        this.businessUnitGroupID = businessUnitGroupID;
    }

    public long getBusinessUnitGroupID() {
        return businessUnitGroupID;
    }

    public void setBusinessUnitGroupID(long businessUnitGroupID) {
        this.businessUnitGroupID = businessUnitGroupID;
    }

    /**
     * Not taken into account by {@link #equals(Object)} and {@link #hashCode()}.
     */
    public List<SaleReturnTypeCode> getSaleReturnTypeCodes() {
        return saleReturnTypeCodes;
    }

    /**
     * Not taken into account by {@link #equals(Object)} and {@link #hashCode()}.
     */
    public void setSaleReturnTypeCodes(List<SaleReturnTypeCode> saleReturnTypeCodes) {
        this.saleReturnTypeCodes = saleReturnTypeCodes;
    }

    /**
     * Not taken into account by {@link #equals(Object)} and {@link #hashCode()}.
     */
    public CalculationMode getCalculationMode() {
        return calculationMode;
    }

    /**
     * Not taken into account by {@link #equals(Object)} and {@link #hashCode()}.
     */
    public void setCalculationMode(CalculationMode calculationMode) {
        this.calculationMode = calculationMode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final EligibilityKeyBase that = (EligibilityKeyBase) o;
        return businessUnitGroupID == that.businessUnitGroupID;
    }

    @Override
    public int hashCode() {
        return (int) (businessUnitGroupID ^ (businessUnitGroupID >>> 32));
    }

}
