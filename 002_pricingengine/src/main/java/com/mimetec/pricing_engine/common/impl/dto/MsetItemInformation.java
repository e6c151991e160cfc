/*
 * Passes a merchandise set ID, group ID and return flag to the base constructor, with null
 * sale/return type codes.
 */
package com.mimetec.pricing_engine.common.impl.dto;

public class MsetItemInformation extends AbstractItemInformation {

    public MsetItemInformation(String merchandiseSetID, String merchandiseSetGroupID, boolean isReturn) {
        super(merchandiseSetID, merchandiseSetGroupID, isReturn, null);
    }
}
