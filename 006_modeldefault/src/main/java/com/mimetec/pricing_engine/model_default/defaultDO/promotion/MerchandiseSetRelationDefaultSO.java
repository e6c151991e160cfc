/*
 * Holds one merchandise-set relation as a mutable record: three Long IDs for a child, parent and
 * root set, a MerchandiseSetTypeCode and two free-text values, each read and written through a
 * matching getter and setter pair. Nothing is validated or defaulted, so every field stays null
 * until its setter runs, and toString reports all six fields.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetRelationSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MerchandiseSetTypeCode;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class MerchandiseSetRelationDefaultSO extends ModelDtoBase implements MerchandiseSetRelationSO {

    /**
     * The three IDs are boxed Longs, so an unset ID reads back as null rather than 0, and
     * comparing two of them needs equals rather than ==.
     */
    private Long childMerchandiseSetID;
    private Long parentMerchandiseSetID;
    private Long rootMerchandiseSetID;
    /**
     * Stored as given; the setter accepts null, and nothing ties the type code to the two values
     * below.
     */
    private MerchandiseSetTypeCode merchandiseSetTypeCode;
    private String merchandiseSetValue;
    private String merchandiseSetValue2;

    public Long getChildMerchandiseSetID() {
        return childMerchandiseSetID;
    }

    public void setChildMerchandiseSetID(Long childMerchandiseSetID) {
        this.childMerchandiseSetID = childMerchandiseSetID;
    }

    public Long getParentMerchandiseSetID() {
        return parentMerchandiseSetID;
    }

    public void setParentMerchandiseSetID(Long parentMerchandiseSetID) {
        this.parentMerchandiseSetID = parentMerchandiseSetID;
    }

    public Long getRootMerchandiseSetID() {
        return rootMerchandiseSetID;
    }

    public void setRootMerchandiseSetID(Long rootMerchandiseSetID) {
        this.rootMerchandiseSetID = rootMerchandiseSetID;
    }

    public MerchandiseSetTypeCode getMerchandiseSetTypeCode() {
        return merchandiseSetTypeCode;
    }

    public void setMerchandiseSetTypeCode(MerchandiseSetTypeCode merchandiseSetTypeCode) {
        this.merchandiseSetTypeCode = merchandiseSetTypeCode;
    }

    public String getMerchandiseSetValue() {
        return merchandiseSetValue;
    }

    public void setMerchandiseSetValue(String merchandiseSetValue) {
        this.merchandiseSetValue = merchandiseSetValue;
    }

    public String getMerchandiseSetValue2() {
        return merchandiseSetValue2;
    }

    public void setMerchandiseSetValue2(String merchandiseSetValue2) {
        this.merchandiseSetValue2 = merchandiseSetValue2;
    }

    @Override
    public String toString() {
        // Prints the type code first, ahead of the IDs; a null field prints as the text "null"
        // rather than failing.
        return "MerchandiseSetRelationDefaultSO [merchandiseSetTypeCode="
            + merchandiseSetTypeCode
            + ", childMerchandiseSetID="
            + childMerchandiseSetID
            + ", parentMerchandiseSetID="
            + parentMerchandiseSetID
            + ", rootMerchandiseSetID="
            + rootMerchandiseSetID
            + ", merchandiseSetValue="
            + merchandiseSetValue
            + ", merchandiseSetValue2="
            + merchandiseSetValue2
            + "]";
    }
}
