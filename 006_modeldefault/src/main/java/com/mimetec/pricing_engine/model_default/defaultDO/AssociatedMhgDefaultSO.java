/*
 * Carries one link between a parent and a child merchandise hierarchy group, each side given as an
 * ID plus a qualifier, together with a status code and an effective and an expiration timestamp.
 * It is a plain bean: every setter stores its argument as given and every getter returns the
 * stored reference, with no checks. Through ModelDtoBase it also holds an extensions map, which
 * toString leaves out.
 */
package com.mimetec.pricing_engine.model_default.defaultDO;

import com.mimetec.pricing_engine.model.md.mhg.AssociatedMhgSO;
import com.mimetec.pricing_engine.model.md.mhg.MhgStatusCode;

import java.sql.Timestamp;

public class AssociatedMhgDefaultSO extends ModelDtoBase implements AssociatedMhgSO {

    /**
     * Null until set, since there is no default status.
     */
    private MhgStatusCode statusCode;
    /**
     * The ID and its qualifier are separate fields on each side, and nothing here requires both to
     * be set together.
     */
    private String parentMerchandiseHierarchyGroupID;
    private String parentMerchandiseHierarchyGroupIDQualifier;
    private String childMerchandiseHierarchyGroupID;
    private String childMerchandiseHierarchyGroupIDQualifier;
    /**
     * No check orders these two timestamps against each other. Timestamp is mutable and the
     * getters hand back the stored instance, so changing a returned value changes this object.
     */
    private Timestamp effectiveDateTime;
    private Timestamp expirationDateTime;


    public String getParentMerchandiseHierarchyGroupID() {
        return parentMerchandiseHierarchyGroupID;
    }


    public void setParentMerchandiseHierarchyGroupID(String parentMerchandiseHierarchyGroupID) {
        this.parentMerchandiseHierarchyGroupID = parentMerchandiseHierarchyGroupID;
    }


    public String getParentMerchandiseHierarchyGroupIDQualifier() {
        return parentMerchandiseHierarchyGroupIDQualifier;
    }


    public void setParentMerchandiseHierarchyGroupIDQualifier(String parentMerchandiseHierarchyGroupIDQualifier) {
        this.parentMerchandiseHierarchyGroupIDQualifier = parentMerchandiseHierarchyGroupIDQualifier;
    }


    public String getChildMerchandiseHierarchyGroupID() {
        return childMerchandiseHierarchyGroupID;
    }


    public void setChildMerchandiseHierarchyGroupID(String childMerchandiseHierarchyGroupID) {
        this.childMerchandiseHierarchyGroupID = childMerchandiseHierarchyGroupID;
    }


    public String getChildMerchandiseHierarchyGroupIDQualifier() {
        return childMerchandiseHierarchyGroupIDQualifier;
    }


    public void setChildMerchandiseHierarchyGroupIDQualifier(String childMerchandiseHierarchyGroupIDQualifier) {
        this.childMerchandiseHierarchyGroupIDQualifier = childMerchandiseHierarchyGroupIDQualifier;
    }


    public Timestamp getEffectiveDateTime() {
        return effectiveDateTime;
    }


    public void setEffectiveDateTime(Timestamp effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }


    public Timestamp getExpirationDateTime() {
        return expirationDateTime;
    }


    public void setExpirationDateTime(Timestamp expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }


    public MhgStatusCode getStatusCode() {
        return statusCode;
    }


    public void setStatusCode(MhgStatusCode statusCode) {
        this.statusCode = statusCode;
    }


    @Override
    public String toString() {
        // Prints all seven fields with statusCode first; the inherited extensions map is not
        // included.
        return "AssociatedMhgDefaultSO [statusCode=" + statusCode + ", parentMerchandiseHierarchyGroupID="
                + parentMerchandiseHierarchyGroupID + ", parentMerchandiseHierarchyGroupIDQualifier="
                + parentMerchandiseHierarchyGroupIDQualifier + ", childMerchandiseHierarchyGroupID="
                + childMerchandiseHierarchyGroupID + ", childMerchandiseHierarchyGroupIDQualifier="
                + childMerchandiseHierarchyGroupIDQualifier + ", effectiveDateTime=" + effectiveDateTime
                + ", expirationDateTime=" + expirationDateTime + "]";
    }

}
