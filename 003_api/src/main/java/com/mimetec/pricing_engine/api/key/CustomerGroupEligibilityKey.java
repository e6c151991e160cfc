/*
 * Cache key that selects eligibility by customer group ID on top of the state held in
 * EligibilityKeyBase. Equality requires the same runtime class, then EligibilityKeyBase.equals,
 * then a null-safe match of the customer group ID. hashCode builds on the base hash, so equal keys
 * hash alike.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * A CustomerGroupEligibilityKey determines eligibility by:
 * <ul>
 *     <li>customerGroupID</li>
 * </ul>
 */
public class CustomerGroupEligibilityKey extends EligibilityKeyBase {
    private String customerGroupID;

    public CustomerGroupEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param customerGroupID Customer Group ID.
     */
    public CustomerGroupEligibilityKey(String customerGroupID) {
        // Only the customer group ID is set here; the inherited business unit group comes from the
        // base class's no-argument constructor.
        this.customerGroupID = customerGroupID;
    }

    public String getCustomerGroupID() {
        return customerGroupID;
    }

    public void setCustomerGroupID(String customerGroupID) {
        this.customerGroupID = customerGroupID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CustomerGroupEligibilityKey that = (CustomerGroupEligibilityKey) o;

        return customerGroupID != null ? customerGroupID.equals(that.customerGroupID) : that.customerGroupID == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Multiplying the base hash by 31 keeps the order of the parts significant: a base hash of
        // 1 and an ID hash of 7 give 38.
        result = 31 * result + (customerGroupID != null ? customerGroupID.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CustomerGroupEligibilityKey{" +
                "customerGroupID='" + customerGroupID + '\'' +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }
}
