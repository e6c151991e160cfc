/*
 * Cache key made of a single long rule ID; equality and hash depend on that ID alone.
 */
package com.mimetec.pricing_engine.api.key;

public class RuleKey implements CacheKey
{
    private long ruleID;

    public RuleKey()
    {
    }

    public RuleKey(long ruleID)
    {
        this.ruleID = ruleID;
    }

    public long getRuleID()
    {
        return ruleID;
    }

    public void setRuleID(long ruleID)
    {
        this.ruleID = ruleID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RuleKey that = (RuleKey) o;

        return ruleID == that.ruleID;

    }

    @Override
    public int hashCode()
    {
        // Folds the upper 32 bits into the lower ones before the int cast; e.g. ID 4294967297
        // gives 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0.
        return (int) (ruleID ^ (ruleID >>> 32));
    }

    @Override
    public String toString()
    {
        return "RuleKey{" +
                "ruleID=" + ruleID +
                '}';
    }
}
