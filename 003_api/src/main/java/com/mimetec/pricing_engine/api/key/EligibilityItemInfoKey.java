/*
 * Cache key that selects eligibility by an ItemInformation object within a business unit group.
 * Equality requires the same runtime class, passes through EligibilityKeyBase.equals, then
 * compares itemInfo with its own equals, so the key is only as stable as ItemInformation's equals
 * and hashCode. Replacing itemInfo through setItemInfo after the key is stored in a hash map
 * changes its hash.
 */
package com.mimetec.pricing_engine.api.key;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.dto.ItemInformation;

/**
 * Eligibility key by item information.
 */
public class EligibilityItemInfoKey extends EligibilityKeyBase{

    private ItemInformation itemInfo;

    public EligibilityItemInfoKey() {
    }

    public EligibilityItemInfoKey(long businessUnitGroupID, ItemInformation itemInfo) {
        super(businessUnitGroupID);
        this.itemInfo = itemInfo;
    }

    /**
     * @deprecated Use {@link EligibilityItemInfoKey#EligibilityItemInfoKey(long, ItemInformation)}.
     */
    @Deprecated
    public EligibilityItemInfoKey(long businessUnitGroupID, ItemInformation itemInfo, CalculationMode calculationMode) {
        super(businessUnitGroupID);
        this.itemInfo = itemInfo;
        // The deprecated form also writes the inherited calculationMode field. This class's equals
        // and hashCode do not read it, so any role it plays in matching rests on
        // EligibilityKeyBase.
        this.calculationMode = calculationMode;
    }

    public ItemInformation getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInformation itemInfo) {
        this.itemInfo = itemInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        EligibilityItemInfoKey that = (EligibilityItemInfoKey) o;

        return itemInfo != null ? itemInfo.equals(that.itemInfo) : that.itemInfo == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (itemInfo != null ? itemInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EligibilityItemInfoKey{" +
                "itemInfo=" + itemInfo +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }

}
