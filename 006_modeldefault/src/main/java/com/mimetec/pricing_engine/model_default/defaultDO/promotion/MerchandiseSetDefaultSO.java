/*
 * Mutable data holder for a merchandise set: its own ID, a group ID, a promotional product ID and
 * the list of set elements. A MatchingItemDefaultSO can refer to one through its merchandiseSet
 * field. MerchandiseSetPromotionConditionEligibilityDefaultSO can refer to one through its
 * deprecated accessors.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.util.List;

public class MerchandiseSetDefaultSO extends ModelDtoBase implements MerchandiseSetSO {

    /**
     * Typed Long here, while MerchandiseSetPromotionConditionEligibilityDefaultSO keeps its
     * merchandiseSetID as a String. Moving a value between the two needs an explicit conversion.
     */
    private Long merchandiseSetID;
    private Long internalMerchandiseSetGroupID;
    private Long internalPromotionalProductID;
    /**
     * Declared with ? extends, so a list of any MerchandiseSetRelationSO subtype can be set. The
     * setter keeps the caller's reference rather than a copy.
     */
    private List<? extends MerchandiseSetRelationSO> merchandiseSetElementList;

    public Long getMerchandiseSetID() {
        return merchandiseSetID;
    }

    public void setMerchandiseSetID(Long merchandiseSetID) {
        this.merchandiseSetID = merchandiseSetID;
    }

    public Long getInternalMerchandiseSetGroupID() {
        return internalMerchandiseSetGroupID;
    }

    public void setInternalMerchandiseSetGroupID(Long internalMerchandiseSetGroupID) {
        this.internalMerchandiseSetGroupID = internalMerchandiseSetGroupID;
    }

    public Long getInternalPromotionalProductID() {
        return internalPromotionalProductID;
    }

    public void setInternalPromotionalProductID(Long internalPromotionalProductID) {
        this.internalPromotionalProductID = internalPromotionalProductID;
    }

    public List<? extends MerchandiseSetRelationSO> getMerchandiseSetElementList() {
        return merchandiseSetElementList;
    }

    public void setMerchandiseSetElementList(List<? extends MerchandiseSetRelationSO> merchandiseSetElementList) {
        this.merchandiseSetElementList = merchandiseSetElementList;
    }

    @Override
    public String toString() {
        // Prints the element list through List.toString, which calls each element's toString. A
        // null list prints as "null" and an empty one as "[]".
        return "MerchandiseSetDefaultSO [merchandiseSetID=" + merchandiseSetID
            + ", internalMerchandiseSetGroupID=" + internalMerchandiseSetGroupID
            + ", internalPromotionalProductID=" + internalPromotionalProductID
            + ", merchandiseSetElementList=" + merchandiseSetElementList
            + "]";
    }
}
