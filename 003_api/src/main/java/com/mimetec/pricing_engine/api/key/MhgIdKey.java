/*
 * Cache key wrapping a single merchandise hierarchy group ID string, marked deprecated for
 * callers. Unlike the eligibility keys, it carries no business unit group, so equality and hash
 * depend only on that string.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * Cache key for a merchandise hierarchy group ID.
 */
@Deprecated
public class MhgIdKey implements CacheKey {

    private String mhgID;

    public MhgIdKey() {
    }

    /**
     * Constructor.
     *
     * @param mhgID MHG ID
     */
    public MhgIdKey(String mhgID) {
        this.mhgID = mhgID;
    }

    public String getMhgID() {
        return mhgID;
    }

    public void setMhgID(String mhgID) {
        this.mhgID = mhgID;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MhgIdKey mhgIdKey = (MhgIdKey) o;

        return mhgID != null ? mhgID.equals(mhgIdKey.mhgID) : mhgIdKey.mhgID == null;
    }

    @Override
    public int hashCode() {
        // A null ID hashes to 0, which matches equals, where a null ID equals only another null
        // ID.
        return mhgID != null ? mhgID.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MhgIdKey{" +
                "mhgID='" + mhgID + '\'' +
                '}';
    }
}
