/*
 * Mutable data holder for one item reference of a matching item: an item ID, a unit code and two
 * internal IDs, each read and written directly with no checks. Instances can be held in
 * MatchingItemDefaultSO's item list and are then printed inline by its toString.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MatchingItemRelationSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class MatchingItemRelationDefaultSO extends ModelDtoBase implements MatchingItemRelationSO {

    private String itemID;
    private String uomCode;
    private Long internalPromotionalProductID;
    private String internalVirtualMhgID;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * The accessor names spell UOM in capitals while the field is uomCode. Under JavaBeans naming
     * the property is therefore UOMCode, not uomCode.
     */
    public String getUOMCode() {
        return uomCode;
    }

    public void setUOMCode(String uomCode) {
        this.uomCode = uomCode;
    }

    public Long getInternalPromotionalProductID() {
        return internalPromotionalProductID;
    }

    public void setInternalPromotionalProductID(Long internalPromotionalProductID) {
        this.internalPromotionalProductID = internalPromotionalProductID;
    }

    public String getInternalVirtualMhgID() {
        return internalVirtualMhgID;
    }

    public void setInternalVirtualMhgID(String internalVirtualMhgID) {
        this.internalVirtualMhgID = internalVirtualMhgID;
    }

    @Override
    public String toString() {
        // The toString label follows the field name, uomCode, not the accessor spelling.
        return "MatchingItemRelationDefaultSO [itemID=" + itemID
            + ", uomCode=" + uomCode
            + ", internalPromotionalProductID=" + internalPromotionalProductID
            + ", internalVirtualMhgID=" + internalVirtualMhgID
            + "]";
    }
}
