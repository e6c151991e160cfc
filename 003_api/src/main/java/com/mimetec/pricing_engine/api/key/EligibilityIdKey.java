/*
 * Cache key that identifies an eligibility by its numeric ID alone, with no business unit group
 * involved; equality and hash depend only on that one long.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * An EligibilityIdKey determines eligibility by:
 * <ul>
 *     <li>eligibilityID</li>
 * </ul>
 */
public class EligibilityIdKey implements CacheKey {

    private long eligibilityID;

    public EligibilityIdKey() {
    }

    /**
     * Constructor.
     *
     * @param eligibilityID eligibilityID
     */
    public EligibilityIdKey(long eligibilityID) {
        this.eligibilityID = eligibilityID;
    }

    public long getEligibilityID() {
        return eligibilityID;
    }

    public void setEligibilityID(long eligibilityID) {
        this.eligibilityID = eligibilityID;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final EligibilityIdKey that = (EligibilityIdKey) o;
        return eligibilityID == that.eligibilityID;
    }

    @Override
    public int hashCode() {
        // XOR of the high and low 32 bits: an ID of 5 hashes to 5. An ID of -1 hashes to 0,
        // because both halves are all ones and cancel each other out.
        return (int) (eligibilityID ^ (eligibilityID >>> 32));
    }

    @Override
    public String toString() {
        return "EligibilityIdKey [eligibilityID=" + eligibilityID + "]";
    }
}
