/*
 * Item information for a manufacturer coupon that adds a unit-of-measure code to the base
 * identity.
 */
package com.mimetec.pricing_engine.common.impl.dto;

import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.Set;

public class ManufacturerCouponItemInfo extends AbstractItemInformation {

    private String uomCode;

    public ManufacturerCouponItemInfo(String id, String qualifier, String uomCode, Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        super(id, qualifier, saleReturnTypeCodes);
        this.uomCode = uomCode;
    }

    public String getUomCode() {
        return uomCode;
    }

    @Override
    public int hashCode() {
        // Keeps the base hash, which ignores uomCode; this stays consistent because objects equal
        // here are also equal in the base class.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;

        // The cast cannot fail, because super.equals has already required exactly the same class.
        ManufacturerCouponItemInfo fobj = (ManufacturerCouponItemInfo) obj;
        return this.uomCode.equals(fobj.getUomCode());
    }

    @Override
    public String toString() {
        return "ManufacturerCouponItemInfo [uomCode=" + uomCode + ", " + super.toString() + "]";
    }
}
