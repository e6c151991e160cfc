/*
 * Summarizes one coupon within a transaction: how many were input, how many were applied, and a
 * privilege type and value. Both counts are BigDecimal. The key is group, transaction ID and
 * coupon number.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;

/**
 * The "_class" JSON property lets Jackson rebuild the right implementing class when reading.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class")
public interface RetailTransactionCouponSummary extends TxModelDto {
    Key getKey();

    BigDecimal getAppliedCount();

    void setAppliedCount(BigDecimal appliedCount);

    BigDecimal getInputCount();

    void setInputCount(BigDecimal inputCount);

    String getPrivilegeType();

    void setPrivilegeType(String privilegeType);

    BigDecimal getPrivilegeValue();

    void setPrivilegeValue(BigDecimal privilegeValue);

    interface Key extends KeyDto<RetailTransactionCouponSummary> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        String getCouponNumber();

        void setCouponNumber(String couponNumber);
    }
}
