/*
 * Holds a merchandise hierarchy group ID together with its qualifier, both as Strings with plain
 * getter and setter pairs.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface PromotionMhgFilterSO extends ModelDto {

    String getMerchandiseHierarchyGroupID();

    void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID);

    String getMerchandiseHierarchyGroupIDQualifier();

    void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier);
}
