/*
 * Passes a merchandise hierarchy group ID, a qualifier and sale/return type codes to a
 * three-argument base constructor that takes no return flag.
 */
package com.mimetec.pricing_engine.common.impl.dto;

import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.Set;

public class MhgItemInfo extends AbstractItemInformation {

    public MhgItemInfo(String merchandiseHierarchyGroupID, String qualifier, Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        super(merchandiseHierarchyGroupID, qualifier, saleReturnTypeCodes);
    }
}
