/*
 * Links one manufacturer coupon to one sale line item: its key is the summary's three key fields
 * plus the line item sequence number.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

/**
 * Sale line item validated by (used in the calculation of) a manufacturer coupon.
 */
public interface RetailTransactionManufacturerCouponValidation extends TxModelDto {
    Key getKey();

    interface Key extends KeyDto<RetailTransactionManufacturerCouponValidation> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        String getManufacturerCouponScanCode();

        void setManufacturerCouponScanCode(String manufacturerCouponScanCode);

        /**
         * A Short, matching the short sequence number that the transaction factory uses for line
         * item keys.
         */
        Short getSaleLineItemSequenceNumber();

        void setSaleLineItemSequenceNumber(Short saleLineItemSequenceNumber);
    }
}
