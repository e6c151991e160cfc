package com.mimetec.pricing_engine.api.key;

import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;

import java.util.Set;

/**
 * Represents a key for cached merchandise set IDs associated with an item
 * and its unit of measure (UOM) code.
 *
 */
public class MerchandiseSetIDsByItemKey implements CacheKey {

    /**
     * The identifier of the item.
     */
    private String itemID;

    /**
     * The unit of measure (UOM) code for the item.
     */
    private String uomCode;

    /**
     * Set of MHG filters; not taken into account by {@link #equals(Object)} and {@link #hashCode()}.
     */
    @Deprecated
    private Set<PromotionMhgFilterSO> promotionMhgFilterSet;

    /**
     * Default constructor.
     */
    public MerchandiseSetIDsByItemKey() {
    }

    /**
     * Constructor.
     *
     * @param itemID  The item ID.
     * @param uomCode The uomCode.
     */
    public MerchandiseSetIDsByItemKey(String itemID, String uomCode) {
        this.itemID = itemID;
        this.uomCode = uomCode;
    }

    public Set<PromotionMhgFilterSO> getPromotionMhgFilterSet() {
        return promotionMhgFilterSet;
    }

    public void setPromotionMhgFilterSet(Set<PromotionMhgFilterSO> promotionMhgFilterSet) {
        this.promotionMhgFilterSet = promotionMhgFilterSet;
    }

    public String getUomCode() {
        return uomCode;
    }

    public void setUomCode(String uomCode) {
        this.uomCode = uomCode;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MerchandiseSetIDsByItemKey that = (MerchandiseSetIDsByItemKey) o;

        if (itemID != null ? !itemID.equals(that.itemID) : that.itemID != null) return false;
        return uomCode != null ? uomCode.equals(that.uomCode) : that.uomCode == null;
    }

    @Override
    public int hashCode() {
        int result = itemID != null ? itemID.hashCode() : 0;
        result = 31 * result + (uomCode != null ? uomCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MerchandiseSetIDsByItemKey{" +
                "itemID='" + itemID + '\'' +
                ", uomCode='" + uomCode + '\'' +
                '}';
    }
}
