/*
 * Models a retail transaction as the root record, identified by business unit group and
 * transaction ID. It holds lists of line items, totals, customers, coupon summaries, modifier
 * coupons, promotion price derivation rules, manual and external triggers, and manufacturer coupon
 * summaries, plus a promotion timestamp. Child records repeat the same group and transaction ID in
 * their own keys. They belong to this transaction both by key value and by list membership.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.sql.Timestamp;
import java.util.List;

/**
 * Serialized with a "_class" property that names the concrete class. Jackson reads it to choose
 * the implementation when turning the JSON back into objects.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class")
public interface RetailTransaction extends TxModelDto {
    Key getKey();

    List<RetailTransactionCouponSummary> getRetailTransactionCouponSummaryList();

    void setRetailTransactionCouponSummaryList(List<RetailTransactionCouponSummary> couponSummaryList);

    List<RetailTransactionPromotionPriceDerivationRule> getRetailTransactionPromotionPriceDerivationRuleList();

    void setRetailTransactionPromotionPriceDerivationRuleList(List<RetailTransactionPromotionPriceDerivationRule> eligibilityList);

    /**
     * Despite the getter's name, this list holds RetailTransactionPromotionTrigger records, not
     * ManualPromotionTrigger records.
     */
    List<RetailTransactionPromotionTrigger> getPromotionManualTriggerList();

    void setPromotionManualTriggerList(List<RetailTransactionPromotionTrigger> manualTriggerList);

    Timestamp getPromotionTimestamp();

    void setPromotionTimestamp(Timestamp promotionTimestamp);

    List<RetailTransactionLineItem> getRetailTransactionLineItemList();

    void setRetailTransactionLineItemList(List<RetailTransactionLineItem> retailTransactionLineItemList);

    List<RetailTransactionTotal> getRetailTransactionTotalList();

    void setRetailTransactionTotalList(List<RetailTransactionTotal> retailTransactionTotalList);

    List<RetailTransactionCustomer> getRetailTransactionCustomerList();

    void setRetailTransactionCustomerList(List<RetailTransactionCustomer> retailTransactionCustomerList);

    List<RetailTransactionModifierCoupon> getRetailTransactionModifierCouponList();

    void setRetailTransactionModifierCouponList(
        List<RetailTransactionModifierCoupon> retailTransactionModifierCouponList
    );

    List<RetailTransactionExternalTrigger> getRetailTransactionExternalTriggerList();

    void setRetailTransactionExternalTriggerList(List<RetailTransactionExternalTrigger> externalTriggerList);

    /**
     * Only a getter is declared for this list, so it can be read through this interface but not
     * replaced.
     */
    List<RetailTransactionManufacturerCouponSummary> getRetailTransactionManufacturerCouponSummaryList();

    interface Key extends KeyDto<RetailTransaction> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long groupID);

        String getTransactionID();

        void setTransactionID(String id);
    }
}
