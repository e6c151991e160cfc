/*
 * Cache key that selects market basket amount eligibility by business unit group alone. It adds no
 * fields, so equality and hashing come unchanged from EligibilityKeyBase, and only toString is
 * overridden.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * A MarketBasketAmountEligibilityKey determines eligibility by:
 * <ul>
 *     <li>businessUnitGroupID</li>
 * </ul>
 */
public class MarketBasketAmountEligibilityKey extends EligibilityKeyBase {

    public MarketBasketAmountEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param businessUnitGroupID businessUnitGroupID.
     */
    public MarketBasketAmountEligibilityKey(long businessUnitGroupID) {
        super(businessUnitGroupID);
    }

    @Override
    public String toString() {
        return "MarketBasketAmountEligibilityKey{" +
                "businessUnitGroupID=" + getBusinessUnitGroupID() +
                '}';
    }
}
