/*
 * Passes an item ID, unit of measure code, return flag and set of sale/return type codes unchanged
 * to the base class constructor.
 */
package com.mimetec.pricing_engine.common.impl.dto;

import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.Set;

public class ItemInfo extends AbstractItemInformation {

    public ItemInfo(String itemID, String uomCode, boolean isReturn, Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        super(itemID, uomCode, isReturn, saleReturnTypeCodes);
    }
}
