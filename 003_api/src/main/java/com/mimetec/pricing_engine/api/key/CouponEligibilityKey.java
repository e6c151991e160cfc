/*
 * Eligibility key identified by a coupon number on top of the base key's fields; equals and
 * hashCode both start from the base class result and then add the coupon number, so two keys match
 * only when the inherited state and the number are both equal.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * A CouponEligibilityKey determines eligibility by:
 * <ul>
 *     <li>couponNumber</li>
 * </ul>
 */
public class CouponEligibilityKey extends EligibilityKeyBase {
    private String couponNumber;

    /**
     * Leaves the coupon number null; a null number equals only another null number and adds 0 to
     * the hash.
     */
    public CouponEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param couponNumber Coupon number.
     */
    public CouponEligibilityKey(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of any subclass never equals a
        // CouponEligibilityKey even when the fields are the same.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CouponEligibilityKey that = (CouponEligibilityKey) o;

        return couponNumber != null ? couponNumber.equals(that.couponNumber) : that.couponNumber == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (couponNumber != null ? couponNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CouponEligibilityKey{" +
                "couponNumber='" + couponNumber + '\'' +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }
}
