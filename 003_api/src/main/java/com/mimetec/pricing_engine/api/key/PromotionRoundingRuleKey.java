/*
 * Pairs a business unit group ID with a rounding rule ID as a value key. Two keys are equal only
 * when both longs match, so the same rule under different groups gives distinct keys.
 */
package com.mimetec.pricing_engine.api.key;

public class PromotionRoundingRuleKey implements CacheKey
{
    private long businessUnitGroupID;
    private long roundingRuleID;

    public PromotionRoundingRuleKey()
    {
    }

    /**
     * The group ID comes first here, whereas the eligibility info key's constructor takes its
     * group ID second.
     */
    public PromotionRoundingRuleKey(long businessUnitGroupID, long roundingRuleID)
    {
        this.businessUnitGroupID = businessUnitGroupID;
        this.roundingRuleID = roundingRuleID;
    }

    public long getRoundingRuleID()
    {
        return roundingRuleID;
    }

    public void setRoundingRuleID(long roundingRuleID)
    {
        this.roundingRuleID = roundingRuleID;
    }

    public long getBusinessUnitGroupID()
    {
        return businessUnitGroupID;
    }

    public void setBusinessUnitGroupID(long businessUnitGroupID)
    {
        this.businessUnitGroupID = businessUnitGroupID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromotionRoundingRuleKey that = (PromotionRoundingRuleKey) o;

        if (businessUnitGroupID != that.businessUnitGroupID) return false;
        return roundingRuleID == that.roundingRuleID;

    }

    @Override
    public int hashCode()
    {
        // Each long is folded to an int and the two are combined with the 31 multiplier. Group 1
        // and rule 2 give 31*1+2 = 33, while group 2 and rule 1 give 63, so swapped IDs do not
        // collide.
        int result = (int) (businessUnitGroupID ^ (businessUnitGroupID >>> 32));
        result = 31 * result + (int) (roundingRuleID ^ (roundingRuleID >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "PromotionRoundingRuleKey{" +
                "businessUnitGroupID=" + businessUnitGroupID +
                ", roundingRuleID=" + roundingRuleID +
                '}';
    }
}
