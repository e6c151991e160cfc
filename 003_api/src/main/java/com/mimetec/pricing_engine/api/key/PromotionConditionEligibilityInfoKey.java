/*
 * Extends the eligibility key with a business unit group ID and a parent internal eligibility ID,
 * so two keys match only when all three longs agree. The inherited eligibilityID is set only
 * through the superclass setter; both constructors here leave it at zero.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * The key containing additional info (besides the eligibility ID) for a promotion condition eligibility SO.
 *
 */
public class PromotionConditionEligibilityInfoKey extends PromotionConditionKey
{
    private long businessUnitGroupID;
    private long parentInternalEligibilityID;

    public PromotionConditionEligibilityInfoKey()
    {
    }

    /**
     * Arguments come parent ID first, then business unit group ID, the reverse of the order
     * equals, hashCode and toString use.
     */
    public PromotionConditionEligibilityInfoKey(long parentInternalEligibilityID, long businessUnitGroupID)
    {
        this.parentInternalEligibilityID = parentInternalEligibilityID;
        this.businessUnitGroupID = businessUnitGroupID;
    }

    public void setParentInternalEligibilityID(long parentInternalEligibilityID)
    {
        this.parentInternalEligibilityID = parentInternalEligibilityID;
    }

    public long getBusinessUnitGroupID()
    {
        return businessUnitGroupID;
    }

    public void setBusinessUnitGroupID(long businessUnitGroupID)
    {
        this.businessUnitGroupID = businessUnitGroupID;
    }

    public long getParentInternalEligibilityID()
    {
        return parentInternalEligibilityID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requiring the exact class means a plain PromotionConditionKey never equals this
        // subclass, even with the same eligibilityID, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        if (! super.equals(o)) return false;

        PromotionConditionEligibilityInfoKey that = (PromotionConditionEligibilityInfoKey) o;

        if (businessUnitGroupID != that.businessUnitGroupID) return false;
        return parentInternalEligibilityID == that.parentInternalEligibilityID;

    }

    @Override
    public int hashCode()
    {
        // Seeds with the superclass hash. For eligibility 0, group 1 and parent 2 the result is
        // 31*(31*0+1)+2 = 33.
        int result = super.hashCode();
        result = 31 * result + (int) (businessUnitGroupID ^ (businessUnitGroupID >>> 32));
        result = 31 * result + (int) (parentInternalEligibilityID ^ (parentInternalEligibilityID >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        // Only the two fields declared here are printed; the inherited eligibilityID does not
        // appear.
        return "PromotionConditionEligibilityInfoKey{" +
                "businessUnitGroupID=" + businessUnitGroupID +
                ", parentInternalEligibilityID=" + parentInternalEligibilityID +
                '}';
    }
}
