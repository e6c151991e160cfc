/*
 * Wraps a single eligibility ID as a value key whose equals and hashCode depend on that long
 * alone. It is the base of the eligibility info key, whose equality builds on these methods.
 */
package com.mimetec.pricing_engine.api.key;

public class PromotionConditionKey implements CacheKey
{
    private long eligibilityID;

    public PromotionConditionKey()
    {
    }

    public PromotionConditionKey(long eligibilityID)
    {
        this.eligibilityID = eligibilityID;
    }

    public long getEligibilityID()
    {
        return eligibilityID;
    }

    public void setEligibilityID(long eligibilityID)
    {
        this.eligibilityID = eligibilityID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromotionConditionKey that = (PromotionConditionKey) o;

        return eligibilityID == that.eligibilityID;

    }

    @Override
    public int hashCode()
    {
        // Folds the high 32 bits into the low ones, so 2^32+1 hashes to 0 and small non-negative
        // IDs hash to themselves.
        return (int) (eligibilityID ^ (eligibilityID >>> 32));
    }

    @Override
    public String toString()
    {
        return "PromotionConditionKey{" +
                "eligibilityID=" + eligibilityID +
                '}';
    }
}
