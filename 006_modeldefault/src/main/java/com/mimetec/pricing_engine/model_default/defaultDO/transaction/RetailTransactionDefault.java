/*
 * Models a whole retail transaction as a container of child lists plus a promotion timestamp. The
 * lists hold line items, totals, customers, coupon summaries, modifier coupons, price derivation
 * rules, external and promotion triggers, and manufacturer coupon summaries. Everything is
 * identified by a two-part key of business unit group and transaction ID, and equality and hashing
 * use only that key. Each setter stores the list reference it receives without copying, and each
 * getter returns that same reference, so callers share the stored lists and can mutate them
 * directly. Two string forms exist: a short toString, and a full dump written into a caller's
 * StringBuilder.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionTotal;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.sql.Timestamp;
import java.util.List;

public class RetailTransactionDefault extends TxModelDtoBase implements RetailTransaction {

    /**
     * Null after the no-arg constructor and not assigned anywhere else in this class. Both
     * toString and equals handle a null key.
     */
    private RetailTransactionDefaultKey key;
    /**
     * Each list field starts as null, and nothing here creates empty lists, so callers must
     * null-check before iterating.
     */
    private List<RetailTransactionCouponSummary> retailTransactionCouponSummaries;
    private List<RetailTransactionPromotionPriceDerivationRule> retailTransactionPromotionPriceDerivationRules;
    private Timestamp promotionTimestamp;
    private List<RetailTransactionLineItem> retailTransactionLineItemList;
    private List<RetailTransactionTotal> retailTransactionTotalList;
    private List<RetailTransactionCustomer> retailTransactionCustomerList;
    private List<RetailTransactionModifierCoupon> retailTransactionModifierCouponList;
    private List<RetailTransactionExternalTrigger> retailTransactionExternalTriggerList;
    private List<RetailTransactionPromotionTrigger> retailTransactionPromotionTriggerList;
    private List<RetailTransactionManufacturerCouponSummary> retailTransactionManufacturerCouponSummaryList;


    /**
     * Leaves the key, timestamp and every list null; only the two-argument constructor sets the
     * key.
     */
    public RetailTransactionDefault() {

    }


    public RetailTransactionDefault(Long businessUnitGroupID, String transactionID) {
        this.key= new RetailTransactionDefaultKey(businessUnitGroupID, transactionID);

    }

    public RetailTransaction.Key getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        RetailTransactionDefault that = (RetailTransactionDefault) o;

        // Two transactions with the same business unit group and transaction ID are equal
        // regardless of their line items, totals or timestamp. Two keyless instances are also
        // equal to each other.
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Changing these fields through the setters changes the identity of the owning transaction.
     * Leave them unchanged while that transaction is a map key or a set member.
     */
    static class RetailTransactionDefaultKey implements RetailTransaction.Key {

        private Long businessUnitGroupID;
        private String transactionID;

        public RetailTransactionDefaultKey() {
        }

        RetailTransactionDefaultKey(Long businessUnitGroupID, String transactionID) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
        }

        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o)
                return true;
            if(o == null || getClass() != o.getClass())
                return false;

            RetailTransactionDefaultKey that = (RetailTransactionDefaultKey) o;

            if(businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            return transactionID != null ? transactionID.equals(that.transactionID) : that.transactionID == null;

        }

        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            // For example, businessUnitGroupID 2 and transactionID "A" give 31*2+65=127; both null
            // give 0.
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionDefaultKey[" +
                    "businessUnitGroupID=" + businessUnitGroupID +
                    ", transactionID=" + transactionID +
                    ']';
        }
    }

    /**
     * This getter/setter pair backs retailTransactionPromotionTriggerList, which
     * appendComplexDescription prints under that field name.
     */
    public List<RetailTransactionPromotionTrigger> getPromotionManualTriggerList() {
        return retailTransactionPromotionTriggerList;
    }

    public void setPromotionManualTriggerList(List<RetailTransactionPromotionTrigger> promotionManualTriggerList) {
        this.retailTransactionPromotionTriggerList = promotionManualTriggerList;
    }

    public List<RetailTransactionCouponSummary> getRetailTransactionCouponSummaryList() {
        return retailTransactionCouponSummaries;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setRetailTransactionCouponSummaryList(List<RetailTransactionCouponSummary> arrayList) {
        retailTransactionCouponSummaries = arrayList;
    }

    public List<RetailTransactionPromotionPriceDerivationRule> getRetailTransactionPromotionPriceDerivationRuleList() {
        return retailTransactionPromotionPriceDerivationRules;
    }

    public void setRetailTransactionPromotionPriceDerivationRuleList(List<RetailTransactionPromotionPriceDerivationRule> priceRules) {
        this.retailTransactionPromotionPriceDerivationRules = priceRules;
    }

    /**
     * Stored and returned as the same Timestamp reference; it takes no part in equality or
     * hashing.
     */
    public Timestamp getPromotionTimestamp() {
        return promotionTimestamp;
    }

    public void setPromotionTimestamp(Timestamp promotionTimestamp) {
        this.promotionTimestamp = promotionTimestamp;
    }

    public List<RetailTransactionLineItem> getRetailTransactionLineItemList() {
        return retailTransactionLineItemList;
    }

    public void setRetailTransactionLineItemList(List<RetailTransactionLineItem> retailTransactionLineItemList) {
        this.retailTransactionLineItemList = retailTransactionLineItemList;
    }

    public List<RetailTransactionTotal> getRetailTransactionTotalList() {
        return retailTransactionTotalList;
    }

    public void setRetailTransactionTotalList(List<RetailTransactionTotal> retailTransactionTotalList) {
        this.retailTransactionTotalList = retailTransactionTotalList;
    }

    public List<RetailTransactionCustomer> getRetailTransactionCustomerList() {
        return retailTransactionCustomerList;
    }

    public void setRetailTransactionCustomerList(final List<RetailTransactionCustomer> retailTransactionCustomerList) {
        this.retailTransactionCustomerList = retailTransactionCustomerList;
    }

    public List<RetailTransactionModifierCoupon> getRetailTransactionModifierCouponList() {
        return retailTransactionModifierCouponList;
    }

    public void setRetailTransactionModifierCouponList(List<RetailTransactionModifierCoupon> retailTransactionModifierCouponList) {
        this.retailTransactionModifierCouponList = retailTransactionModifierCouponList;
    }

    public List<RetailTransactionExternalTrigger> getRetailTransactionExternalTriggerList() {
        return retailTransactionExternalTriggerList;
    }

    public void setRetailTransactionExternalTriggerList(List<RetailTransactionExternalTrigger> retailTransactionExternalTriggerList) {
        this.retailTransactionExternalTriggerList = retailTransactionExternalTriggerList;
    }

    public List<RetailTransactionManufacturerCouponSummary> getRetailTransactionManufacturerCouponSummaryList() {
        return retailTransactionManufacturerCouponSummaryList;
    }

    public void setRetailTransactionManufacturerCouponSummaryList(List<RetailTransactionManufacturerCouponSummary> retailTransactionManufacturerCouponSummaryList) {
        this.retailTransactionManufacturerCouponSummaryList = retailTransactionManufacturerCouponSummaryList;
    }

    @Override
    public String toString() {
        // Short form showing only the transaction ID and the number of line items. For example, a
        // key with transaction "T1" and three items prints
        // RetailTransactionDefault[transactionID=T1, lineItems=size:3]. A null key prints "[key is
        // null]" and a null list prints "size:null". The enclosing class can read the key's
        // private transactionID field directly because the key is a nested class.
        return "RetailTransactionDefault["
                + "transactionID=" + (key!=null?key.transactionID:"[key is null]")
                + ", lineItems=size:" + (retailTransactionLineItemList != null ? retailTransactionLineItemList.size() : "null")
                + ']';
    }

    /**
     * Appends field by field to the caller's builder rather than returning a string, so the output
     * can be composed into a larger message. StringBuilder.append(Object) writes "null" for null
     * fields and calls each list's toString, which prints every element. The output ends with "]
     * ", including a trailing space.
     */
    public void appendComplexDescription(StringBuilder sb) {
        sb.append("RetailTransactionDefault[");
        sb.append("key=");
        sb.append(key);
        sb.append(", retailTransactionCouponSummaries=");
        sb.append(retailTransactionCouponSummaries);
        sb.append(", retailTransactionPromotionPriceDerivationRules=");
        sb.append(retailTransactionPromotionPriceDerivationRules);
        sb.append(", promotionTimestamp=");
        sb.append(promotionTimestamp);
        sb.append(", retailTransactionLineItemList=");
        sb.append(retailTransactionLineItemList);
        sb.append(", retailTransactionTotalList=");
        sb.append(retailTransactionTotalList);
        sb.append(", retailTransactionCustomerList=");
        sb.append(retailTransactionCustomerList);
        sb.append(", retailTransactionModifierCouponList=");
        sb.append(retailTransactionModifierCouponList);
        sb.append(", retailTransactionExternalTriggerList=");
        sb.append(retailTransactionExternalTriggerList);
        sb.append(", retailTransactionPromotionTriggerList=");
        sb.append(retailTransactionPromotionTriggerList);
        sb.append("] ");
    }
}
