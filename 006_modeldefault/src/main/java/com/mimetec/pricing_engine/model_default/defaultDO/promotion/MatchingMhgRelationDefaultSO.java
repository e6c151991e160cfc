/*
 * Mutable data holder for one entry of a matching item's mhgList: an mhg ID, its qualifier and two
 * internal IDs, each read and written directly. It shares internalPromotionalProductID and
 * internalVirtualMhgID with MatchingItemRelationDefaultSO. In place of that class's itemID and
 * uomCode it carries mhgID and mhgQualifier.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MatchingMhgRelationSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class MatchingMhgRelationDefaultSO extends ModelDtoBase implements MatchingMhgRelationSO {

    private String mhgID;
    /**
     * Kept as a separate string from mhgID; this class never combines or checks the two.
     */
    private String mhgQualifier;
    private Long internalPromotionalProductID;
    private String internalVirtualMhgID;

    public String getMhgID() {
        return mhgID;
    }

    public void setMhgID(String mhgID) {
        this.mhgID = mhgID;
    }

    public String getMhgQualifier() {
        return mhgQualifier;
    }

    public void setMhgQualifier(String mhgQualifier) {
        this.mhgQualifier = mhgQualifier;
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
        // The labels follow the field names, so this text differs from
        // MatchingItemRelationDefaultSO output only in the class prefix and the first two labels.
        return "MatchingMhgRelationDefaultSO [mhgID=" + mhgID
            + ", mhgQualifier=" + mhgQualifier
            + ", internalPromotionalProductID=" + internalPromotionalProductID
            + ", internalVirtualMhgID=" + internalVirtualMhgID
            + "]";
    }
}
