/*
 * Cache key that selects eligibility by a merchandise hierarchy group ID together with its
 * qualifier. Both strings are compared null-safely after an exact class check and
 * EligibilityKeyBase.equals. hashCode chains the base hash, the ID and the qualifier with factor
 * 31, so the pair is ordered: swapping the two values gives a key that is not equal unless they
 * are the same string.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * An MHGEligibilityKey determines eligibility by:
 * <ul>
 *     <li>MHG-ID</li>
 *     <li>MHG-ID-Qualifier</li>
 * </ul>
 */
public class MHGEligibilityKey extends EligibilityKeyBase {

    private String merchandiseGroupID;
    private String merchandiseGroupIDQualifier;

    public MHGEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param merchandiseGroupID          MHG ID
     * @param merchandiseGroupIDQualifier MHG ID Qualifier
     */
    public MHGEligibilityKey(String merchandiseGroupID, String merchandiseGroupIDQualifier) {
        // The inherited business unit group is not set here; it keeps whatever the base
        // no-argument constructor leaves.
        this.merchandiseGroupID = merchandiseGroupID;
        this.merchandiseGroupIDQualifier = merchandiseGroupIDQualifier;
    }

    public String getMerchandiseGroupID() {
        return merchandiseGroupID;
    }

    public void setMerchandiseGroupID(String merchandiseGroupID) {
        this.merchandiseGroupID = merchandiseGroupID;
    }

    public String getMerchandiseGroupIDQualifier() {
        return merchandiseGroupIDQualifier;
    }

    public void setMerchandiseGroupIDQualifier(String merchandiseGroupIDQualifier) {
        this.merchandiseGroupIDQualifier = merchandiseGroupIDQualifier;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final MHGEligibilityKey that = (MHGEligibilityKey) o;

        // A null ID equals only another null ID, and a mismatch ends the comparison before the
        // qualifier is checked.
        if (merchandiseGroupID != null ? !merchandiseGroupID.equals(that.merchandiseGroupID) : that.merchandiseGroupID != null)
            return false;
        return merchandiseGroupIDQualifier != null ? merchandiseGroupIDQualifier.equals(that.merchandiseGroupIDQualifier) : that.merchandiseGroupIDQualifier == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (merchandiseGroupID != null ? merchandiseGroupID.hashCode() : 0);
        // Example: a base hash of 0, an ID hash of 2 and a qualifier hash of 3 give 31*(31*0 + 2)
        // + 3 = 65.
        result = 31 * result + (merchandiseGroupIDQualifier != null ? merchandiseGroupIDQualifier.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MHGEligibilityKey{" +
                "merchandiseGroupID='" + merchandiseGroupID + '\'' +
                ", merchandiseGroupIDQualifier='" + merchandiseGroupIDQualifier + '\'' +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }

}
