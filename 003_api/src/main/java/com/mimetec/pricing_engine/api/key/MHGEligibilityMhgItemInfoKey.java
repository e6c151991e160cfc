/*
 * Cache key that selects eligibility by the ItemInformation of a merchandise hierarchy group
 * within a business unit group. It follows the same pattern as the item-info key: an exact runtime
 * class check, then EligibilityKeyBase.equals, then a null-safe equals on mhgItemInfo, with
 * hashCode built on the base hash. Unlike that key, it has no setter, so the mhgItemInfo reference
 * cannot be replaced after construction.
 */
package com.mimetec.pricing_engine.api.key;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.dto.ItemInformation;

/**
 * Eligibility key by merchandise hierarchy group item information.
 */
public class MHGEligibilityMhgItemInfoKey extends EligibilityKeyBase {
    private ItemInformation mhgItemInfo;

    public MHGEligibilityMhgItemInfoKey() {
    }

    public MHGEligibilityMhgItemInfoKey(long businessUnitGroupID, ItemInformation mhgItemInfo) {
        super(businessUnitGroupID);
        this.mhgItemInfo = mhgItemInfo;
    }

    /**
     * @deprecated Use {@link MHGEligibilityMhgItemInfoKey#MHGEligibilityMhgItemInfoKey(long, ItemInformation)}.
     */
    @Deprecated
    public MHGEligibilityMhgItemInfoKey(long businessUnitGroupID, ItemInformation mhgItemInfo, CalculationMode calculationMode) {
        super(businessUnitGroupID);
        this.mhgItemInfo = mhgItemInfo;
        // Writes the inherited calculationMode. The equals and hashCode methods here ignore it,
        // leaving any comparison of it to EligibilityKeyBase.
        this.calculationMode = calculationMode;
    }

    public ItemInformation getMhgItemInfo() {
        return mhgItemInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MHGEligibilityMhgItemInfoKey that = (MHGEligibilityMhgItemInfoKey) o;

        return mhgItemInfo != null ? mhgItemInfo.equals(that.mhgItemInfo) : that.mhgItemInfo == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null mhgItemInfo contributes 0, so a key with null info hashes to 31 times the base
        // hash.
        result = 31 * result + (mhgItemInfo != null ? mhgItemInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MHGEligibilityMhgItemInfoKey{" +
                "mhgItemInfo=" + mhgItemInfo +
                ", businessUnitGroupID=" + getBusinessUnitGroupID() +
                '}';
    }
}
