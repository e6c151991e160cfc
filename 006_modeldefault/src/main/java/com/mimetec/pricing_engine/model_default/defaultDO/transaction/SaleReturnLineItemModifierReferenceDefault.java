/*
 * Holds a reference quantity for a sale/return line item modifier, identified by a six-part
 * composite key kept in a nested key object. Equality and hashing of the outer object use the key
 * alone, so the quantity never affects either. The key's fields stay mutable through its setters,
 * and getKey returns the live instance. Editing a key field after the object has gone into a
 * hash-based collection leaves it filed under its old hash.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'SaleReturnLineItemModifierReference'
 */
public class SaleReturnLineItemModifierReferenceDefault extends TxModelDtoBase implements SaleReturnLineItemModifierReference {

    /**
     * Starts at BigDecimal.ZERO rather than null, so a fresh object reports a quantity of zero.
     * The setter does not check its argument, so null can still be stored later.
     */
    private BigDecimal referenceQuantity = BigDecimal.ZERO;
    /**
     * Both constructors assign a new key, so this is never null for instances built here. Only the
     * reference is final; the key's fields are not.
     */
    final SaleReturnLineItemModifierReferenceDefaultKey key;

    /**
     * No-arg constructor.
     */
    public SaleReturnLineItemModifierReferenceDefault() {
        super();
        // All six key fields start null. Two such objects are equal and both hash to 0.
        key = new SaleReturnLineItemModifierReferenceDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param promotionID the promotion ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
     * @param priceDerivationRuleEligibilityID the price derivation rule eligibility ID
     * @param priceDerivationRuleID the price derivation rule ID
     */
    public SaleReturnLineItemModifierReferenceDefault(Long businessUnitGroupID, String transactionID, Long promotionID, Short retailTransactionLineItemSequenceNumber, Long priceDerivationRuleEligibilityID, Long priceDerivationRuleID) {
        super();
        // Argument order differs from the coupon key's: promotionID comes third and
        // priceDerivationRuleID last. Three of the arguments are Long, so passing them in another
        // key's order still compiles but fills the wrong fields.
        key = new SaleReturnLineItemModifierReferenceDefaultKey(businessUnitGroupID, transactionID, promotionID, retailTransactionLineItemSequenceNumber, priceDerivationRuleEligibilityID, priceDerivationRuleID);
    }

    @Override
    public SaleReturnLineItemModifierReference.Key getKey() {
        // Returns the live key, not a copy, so its setters change this object's identity.
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        final SaleReturnLineItemModifierReferenceDefault that = (SaleReturnLineItemModifierReferenceDefault) o;
        // Equal keys mean equal objects whatever the quantities are: quantities 1 and 5 under the
        // same key compare equal.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Static nested and package-private. Outside this package it is reached only through the
     * SaleReturnLineItemModifierReference.Key interface.
     */
    static class SaleReturnLineItemModifierReferenceDefaultKey implements SaleReturnLineItemModifierReference.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Long promotionID;
        private Short retailTransactionLineItemSequenceNumber;
        private Long priceDerivationRuleEligibilityID;
        private Long priceDerivationRuleID;

        public SaleReturnLineItemModifierReferenceDefaultKey() {
            super();
        }

        /**
         * Stores each argument as given, nulls included, with no validation.
         */
        SaleReturnLineItemModifierReferenceDefaultKey(Long businessUnitGroupID, String transactionID, Long promotionID, Short retailTransactionLineItemSequenceNumber, Long priceDerivationRuleEligibilityID, Long priceDerivationRuleID) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.promotionID = promotionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
            this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
            this.priceDerivationRuleID = priceDerivationRuleID;
        }

        @Override
        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        @Override
        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        @Override
        public String getTransactionID() {
            return transactionID;
        }

        @Override
        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        @Override
        public Long getPromotionID() {
            return promotionID;
        }

        @Override
        public void setPromotionID(Long promotionID) {
            this.promotionID = promotionID;
        }

        @Override
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }

        @Override
        public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        @Override
        public Long getPriceDerivationRuleEligibilityID() {
            return priceDerivationRuleEligibilityID;
        }

        @Override
        public void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID) {
            this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
        }

        @Override
        public Long getPriceDerivationRuleID() {
            return priceDerivationRuleID;
        }

        @Override
        public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
            this.priceDerivationRuleID = priceDerivationRuleID;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the six fields null-safely in declaration order. Two nulls match, but a
            // null never matches a value, and the first mismatch returns false.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final SaleReturnLineItemModifierReferenceDefaultKey that = (SaleReturnLineItemModifierReferenceDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            if (promotionID != null ? !promotionID.equals(that.promotionID) : that.promotionID != null) return false;
            if (retailTransactionLineItemSequenceNumber != null ? !retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null) return false;
            if (priceDerivationRuleEligibilityID != null ? !priceDerivationRuleEligibilityID.equals(that.priceDerivationRuleEligibilityID) : that.priceDerivationRuleEligibilityID != null) return false;
            return priceDerivationRuleID != null ? priceDerivationRuleID.equals(that.priceDerivationRuleID) : that.priceDerivationRuleID == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields as equals, in the same order, with multiplier 31 and 0
            // for each null. Example: with only priceDerivationRuleID set to 7, the result is 7.
            // With only businessUnitGroupID set to 1, the result is 31^5 = 28629151, which still
            // fits in an int.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (promotionID != null ? promotionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            result = 31 * result + (priceDerivationRuleEligibilityID != null ? priceDerivationRuleEligibilityID.hashCode() : 0);
            result = 31 * result + (priceDerivationRuleID != null ? priceDerivationRuleID.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Names all six fields and prints null for unset ones. The outer toString embeds this
            // text.
            return "SaleReturnLineItemModifierReferenceDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", promotionID=" + promotionID
                    + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber
                    + ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID
                    + ", priceDerivationRuleID=" + priceDerivationRuleID
                    + "]";
        }
    }

    @Override
    public BigDecimal getReferenceQuantity() {
        return referenceQuantity;
    }

    @Override
    public void setReferenceQuantity(BigDecimal referenceQuantity) {
        // Stored as given. Equality ignores it, so it can change while the object sits in a hash
        // set without moving it.
        this.referenceQuantity = referenceQuantity;
    }

    @Override
    public String toString() {
        // Prints the quantity, then the key through the key's own toString.
        return "SaleReturnLineItemModifierReferenceDefault [referenceQuantity=" + referenceQuantity
                + ", key=" + key + "]";
    }
}
