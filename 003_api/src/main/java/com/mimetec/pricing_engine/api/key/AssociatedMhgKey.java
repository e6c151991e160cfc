/*
 * Holds the search parameters for finding merchandise hierarchy groups associated with a child
 * group: the child ID, its qualifier, whether the search recurses, and a business unit group. Each
 * of the four fields can be changed through a setter, and each takes part in equals and hashCode.
 * A key changed after it has been put into a hash-based cache is therefore no longer found under
 * its new hash.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * Cache key for associated merchandise hierarchy groups.
 */
public class AssociatedMhgKey implements CacheKey {

    /**
     * ID of the child merchandise hierarchy group.
     */
    private String childMhgId;

    /**
     * Merchandise group ID qualifier.
     */
    private String merchandiseGroupIDQualifier;

    /**
     * Whether the search is recursive.
     */
    private boolean recursive;

    /**
     * Business unit group ID.
     */
    private long businessUnitGroupID;

    public AssociatedMhgKey() {
    }

    /**
     * Constructor to set required parameters.
     *
     * @param childMhgId                    ID of the child merchandise hierarchy group
     * @param merchandiseGroupIDQualifier   merchandise group ID qualifier
     * @param recursive                     whether the search is recursive
     */
    public AssociatedMhgKey(final String childMhgId, final String merchandiseGroupIDQualifier,
                            final boolean recursive) {
        // The business unit group ID is not a parameter and stays 0 until setBusinessUnitGroupID
        // is called. Set it before the key is used for a lookup, because two keys that differ only
        // in that ID are not equal.
        this.childMhgId = childMhgId;
        this.merchandiseGroupIDQualifier = merchandiseGroupIDQualifier;
        this.recursive = recursive;
    }

    public long getBusinessUnitGroupID() {
        return businessUnitGroupID;
    }

    public void setBusinessUnitGroupID(final long businessUnitGroupID) {
        this.businessUnitGroupID = businessUnitGroupID;
    }

    public String getChildMhgId() {
        return childMhgId;
    }

    public void setChildMhgId(final String childMhgId) {
        this.childMhgId = childMhgId;
    }

    public String getMerchandiseGroupIDQualifier() {
        return merchandiseGroupIDQualifier;
    }

    public void setMerchandiseGroupIDQualifier(final String merchandiseGroupIDQualifier) {
        this.merchandiseGroupIDQualifier = merchandiseGroupIDQualifier;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(final boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The exact class match means a subclass instance never equals an AssociatedMhgKey, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        final AssociatedMhgKey that = (AssociatedMhgKey) o;

        if (recursive != that.recursive) return false;
        if (businessUnitGroupID != that.businessUnitGroupID) return false;
        // Null-safe comparison: two null child IDs count as equal, while a null and a non-null ID
        // do not.
        if (childMhgId != null ? !childMhgId.equals(that.childMhgId) : that.childMhgId != null) return false;
        return merchandiseGroupIDQualifier != null ? merchandiseGroupIDQualifier.equals(that.merchandiseGroupIDQualifier) : that.merchandiseGroupIDQualifier == null;
    }

    @Override
    public int hashCode() {
        int result = childMhgId != null ? childMhgId.hashCode() : 0;
        result = 31 * result + (merchandiseGroupIDQualifier != null ? merchandiseGroupIDQualifier.hashCode() : 0);
        result = 31 * result + (recursive ? 1 : 0);
        // Folds the 64-bit ID into 32 bits by XOR-ing its high and low halves, the same formula as
        // Long.hashCode; an ID of 1L<<32 gives 0x100000001, which casts to 1.
        result = 31 * result + (int) (businessUnitGroupID ^ (businessUnitGroupID >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AssociatedMhgKey{" +
                "childMhgId='" + childMhgId + '\'' +
                ", merchandiseGroupIDQualifier='" + merchandiseGroupIDQualifier + '\'' +
                ", recursive=" + recursive +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }
}
