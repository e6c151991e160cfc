/*
 * Wraps a promotion ID as a value key whose equality and hash depend only on that long. The
 * no-argument constructor leaves the ID at zero until setPromotionID is called.
 */
package com.mimetec.pricing_engine.api.key;

public class PromotionKey implements CacheKey
{
    private long promotionID;

    public PromotionKey()
    {
    }

    public PromotionKey(long promotionID)
    {
        this.promotionID = promotionID;
    }

    public long getPromotionID()
    {
        return promotionID;
    }

    public void setPromotionID(long promotionID)
    {
        this.promotionID = promotionID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requiring the exact class keeps any subclass from matching a plain PromotionKey.
        if (o == null || getClass() != o.getClass()) return false;

        PromotionKey that = (PromotionKey) o;

        return promotionID == that.promotionID;

    }

    @Override
    public int hashCode()
    {
        return (int) (promotionID ^ (promotionID >>> 32));
    }

    @Override
    public String toString()
    {
        return "PromotionKey{" +
                "promotionID=" + promotionID +
                '}';
    }
}
