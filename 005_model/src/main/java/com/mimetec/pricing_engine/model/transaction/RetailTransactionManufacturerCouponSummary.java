/*
 * Per-coupon summary within a transaction, keyed by business unit group, transaction ID and coupon
 * scan code, holding the applied counts, the total amount and the validation records of the sale
 * line items involved.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Jackson writes the concrete class name into a _class property, so a serialized summary can be
 * read back into its implementation type.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class")
public interface RetailTransactionManufacturerCouponSummary extends TxModelDto {
    Key getKey();

    BigDecimal getAppliedCount();

    void setAppliedCount(BigDecimal appliedCount);

    BigDecimal getAppliedIntervalCount();

    void setAppliedIntervalCount(BigDecimal appliedIntervalCount);

    BigDecimal getTotalAmount();

    void setTotalAmount(BigDecimal totalAmount);

    BigDecimal getInputCount();

    String getManufacturerOfferCode();

    void setManufacturerOfferCode(String manufacturerOfferCode);

    String getManufacturerCompanyCode();

    void setManufacturerCompanyCode(String manufacturerCompanyCode);

    /**
     * Each validation's key repeats these three key fields and adds a sale line item sequence
     * number.
     */
    List<RetailTransactionManufacturerCouponValidation> getSaleLineItemValidationList();

    void setSaleLineItemValidationList(List<RetailTransactionManufacturerCouponValidation> saleLineItemValidationList);

    interface Key extends KeyDto<RetailTransactionManufacturerCouponSummary> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        String getManufacturerCouponScanCode();

        void setManufacturerCouponScanCode(String manufacturerCouponScanCode);
    }
}
