/*
 * Builds a cache key that pairs a business unit group with an additional price type code, so
 * lookups keyed by that pair find the same entry. Equality first requires the exact same runtime
 * class, then defers to EligibilityKeyBase.equals for inherited state, and finally compares the
 * code. hashCode mixes the base hash with the code in the same way, which keeps the two methods
 * consistent.
 */
package com.mimetec.pricing_engine.api.key;

import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

import java.util.Objects;

/**
 * An AdditionalPriceTypeEligibilityKey determines eligibility by:
 * <ul>
 *     <li>additionalPriceTypeCode</li>
 * </ul>
 */
public class AdditionalPriceTypeEligibilityKey extends EligibilityKeyBase {
    /**
     * Null when the no-argument constructor is used; equals and hashCode accept null here, and a
     * null code matches only another null code.
     */
    private AdditionalPriceTypeCode additionalPriceTypeCode;

    public AdditionalPriceTypeEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param businessUnitGroupID      businessUnitGroupID.
     * @param additionalPriceTypeCode additionalPriceTypeCode.
     */
    public AdditionalPriceTypeEligibilityKey(long businessUnitGroupID, AdditionalPriceTypeCode additionalPriceTypeCode) {
        super(businessUnitGroupID);
        this.additionalPriceTypeCode = additionalPriceTypeCode;
    }

    public AdditionalPriceTypeCode getAdditionalPriceTypeCode() {
        return additionalPriceTypeCode;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }

        final AdditionalPriceTypeEligibilityKey castOther = (AdditionalPriceTypeEligibilityKey) other;
        return Objects.equals(additionalPriceTypeCode, castOther.additionalPriceTypeCode);
    }

    @Override
    public int hashCode() {
        // Objects.hash(a, b) evaluates to 31*(31 + a) + b, so a base hash of 2 and a code hash of
        // 5 give 31*33 + 5 = 1028.
        return Objects.hash(super.hashCode(),additionalPriceTypeCode);
    }

    @Override
    public String toString() {
        return "AdditionalPriceTypeEligibilityKey{" +
                ", additionalPriceTypeCode=" + additionalPriceTypeCode +
                ", businessUnitGroupID=" + getBusinessUnitGroupID() +
                '}';
    }
}
