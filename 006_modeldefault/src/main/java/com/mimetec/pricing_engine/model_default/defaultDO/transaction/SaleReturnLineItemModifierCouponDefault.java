/*
 * Holds one coupon entry for a sale/return line item modifier: a coupon number plus an eight-part
 * composite key kept in a nested key object. Equality and hashing of the outer object go entirely
 * through the key, so the coupon number never affects either. The key's fields stay mutable
 * through its setters, and getKey hands out the live instance. Changing a key field after the
 * object has been put in a hash-based collection therefore leaves it under its old hash, where
 * lookups no longer find it.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

/**
 * Default implementation of the data object for 'SaleReturnLineItemModifierCoupon'
 */
public class SaleReturnLineItemModifierCouponDefault extends TxModelDtoBase implements SaleReturnLineItemModifierCoupon {

    /**
     * Payload only. It is not part of equals or hashCode, starts as null and is printed by
     * toString.
     */
    private String couponNumber;
    /**
     * Both constructors assign a fresh key, so this reference is never null for instances built
     * here. The final modifier pins the reference but not the key's fields, which the Key setters
     * can still change.
     */
    final SaleReturnLineItemModifierCouponDefaultKey key;

    /**
     * No-arg constructor.
     */
    public SaleReturnLineItemModifierCouponDefault() {
        super();
        // With no arguments all eight key fields are null. Two such objects compare equal and both
        // hash to 0, because each null field adds 0 to the hash.
        key = new SaleReturnLineItemModifierCouponDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
     * @param modifierSequenceNumber sequence number of the modifier
     * @param promotionID the promotion ID
     * @param priceDerivationRuleID the price derivation rule ID
     * @param priceDerivationRuleEligibilityID the price derivation rule eligibility ID
     * @param couponSequenceNumber sequence number of the coupon
     */
    public SaleReturnLineItemModifierCouponDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, Short modifierSequenceNumber, Long promotionID, Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, Short couponSequenceNumber) {
        super();
        // Arguments go to the key in the order its constructor declares them. promotionID and
        // priceDerivationRuleID are both Long and sit unnamed at every call site, so swapping them
        // compiles and quietly builds a different key.
        key = new SaleReturnLineItemModifierCouponDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber, modifierSequenceNumber, promotionID, priceDerivationRuleID, priceDerivationRuleEligibilityID, couponSequenceNumber);
    }

    @Override
    public SaleReturnLineItemModifierCoupon.Key getKey() {
        // Returns the key field itself, not a copy, so calling a setter on the result changes this
        // object's equality and hash.
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals an
        // instance of this class, even when the keys are identical.
        if (o == null || getClass() != o.getClass()) return false;
        final SaleReturnLineItemModifierCouponDefault that = (SaleReturnLineItemModifierCouponDefault) o;
        // Two instances with the same key but different coupon numbers are equal.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Delegates to the key, so objects that equals treats as equal (same key) always get the
        // same hash code.
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Composite identifier of the outer object. Being static, it holds no reference to an
     * enclosing instance. Being package-private, it is reachable outside this package only as
     * SaleReturnLineItemModifierCoupon.Key.
     */
    static class SaleReturnLineItemModifierCouponDefaultKey implements SaleReturnLineItemModifierCoupon.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;
        private Short modifierSequenceNumber;
        private Long promotionID;
        private Long priceDerivationRuleID;
        private Long priceDerivationRuleEligibilityID;
        private Short couponSequenceNumber;

        /**
         * Leaves all eight fields null, for the setters to fill in later.
         */
        public SaleReturnLineItemModifierCouponDefaultKey() {
            super();
        }

        /**
         * Called by the outer class's argument constructor. Each argument is stored exactly as
         * given, nulls included, with no validation.
         */
        SaleReturnLineItemModifierCouponDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber, Short modifierSequenceNumber, Long promotionID, Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, Short couponSequenceNumber) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
            this.modifierSequenceNumber = modifierSequenceNumber;
            this.promotionID = promotionID;
            this.priceDerivationRuleID = priceDerivationRuleID;
            this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
            this.couponSequenceNumber = couponSequenceNumber;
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
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }

        @Override
        public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        @Override
        public Short getModifierSequenceNumber() {
            return modifierSequenceNumber;
        }

        @Override
        public void setModifierSequenceNumber(Short modifierSequenceNumber) {
            this.modifierSequenceNumber = modifierSequenceNumber;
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
        public Long getPriceDerivationRuleID() {
            return priceDerivationRuleID;
        }

        @Override
        public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
            this.priceDerivationRuleID = priceDerivationRuleID;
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
        public Short getCouponSequenceNumber() {
            return couponSequenceNumber;
        }

        @Override
        public void setCouponSequenceNumber(Short couponSequenceNumber) {
            this.couponSequenceNumber = couponSequenceNumber;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the eight fields null-safely in declaration order. Two nulls match, but a
            // null never matches a value. The first mismatch returns false without checking the
            // remaining fields.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final SaleReturnLineItemModifierCouponDefaultKey that = (SaleReturnLineItemModifierCouponDefaultKey) o;
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            // Short.equals compares values, so two separate Short objects that both hold 300 are
            // equal here, even though == on them could be false.
            if (retailTransactionLineItemSequenceNumber != null ? !retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null) return false;
            if (modifierSequenceNumber != null ? !modifierSequenceNumber.equals(that.modifierSequenceNumber) : that.modifierSequenceNumber != null) return false;
            if (promotionID != null ? !promotionID.equals(that.promotionID) : that.promotionID != null) return false;
            if (priceDerivationRuleID != null ? !priceDerivationRuleID.equals(that.priceDerivationRuleID) : that.priceDerivationRuleID != null) return false;
            if (priceDerivationRuleEligibilityID != null ? !priceDerivationRuleEligibilityID.equals(that.priceDerivationRuleEligibilityID) : that.priceDerivationRuleEligibilityID != null) return false;
            return couponSequenceNumber != null ? couponSequenceNumber.equals(that.couponSequenceNumber) : that.couponSequenceNumber == null;
        }

        @Override
        public int hashCode() {
            // Applies the 31-multiplier hash to the same eight fields that equals compares, in the
            // same order, with each null adding 0. Example: with only couponSequenceNumber set to
            // 3, every earlier step stays 0 and the result is 3.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            result = 31 * result + (modifierSequenceNumber != null ? modifierSequenceNumber.hashCode() : 0);
            result = 31 * result + (promotionID != null ? promotionID.hashCode() : 0);
            result = 31 * result + (priceDerivationRuleID != null ? priceDerivationRuleID.hashCode() : 0);
            result = 31 * result + (priceDerivationRuleEligibilityID != null ? priceDerivationRuleEligibilityID.hashCode() : 0);
            // Overflow wraps silently. Example: with only businessUnitGroupID set to 1, that 1 is
            // multiplied by 31 seven times, giving 31^7 = 27512614111, which wraps to the int
            // 1742810335.
            result = 31 * result + (couponSequenceNumber != null ? couponSequenceNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Names all eight fields and prints null for unset ones. The outer toString embeds
            // this text.
            return "SaleReturnLineItemModifierCouponDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber
                    + ", modifierSequenceNumber=" + modifierSequenceNumber
                    + ", promotionID=" + promotionID
                    + ", priceDerivationRuleID=" + priceDerivationRuleID
                    + ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID
                    + ", couponSequenceNumber=" + couponSequenceNumber
                    + "]";
        }
    }

    @Override
    public String getCouponNumber() {
        return couponNumber;
    }

    @Override
    public void setCouponNumber(String couponNumber) {
        // Stores the value as given, null included. Equality and hash ignore it, so it can change
        // while the object sits in a hash set without moving it.
        this.couponNumber = couponNumber;
    }

    @Override
    public String toString() {
        // Prints the coupon number, then the key through the key's own toString.
        return "SaleReturnLineItemModifierCouponDefault [couponNumber=" + couponNumber
                + ", key=" + key + "]";
    }
}
