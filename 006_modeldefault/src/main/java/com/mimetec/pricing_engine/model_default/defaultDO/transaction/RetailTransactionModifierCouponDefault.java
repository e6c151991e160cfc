/*
 * Holds a coupon number together with a six-part composite key kept in a nested class. The key
 * parts are business unit group, transaction, promotion, price derivation rule, eligibility and
 * coupon sequence number. Equality and hashing of the outer object come only from the key, so two
 * objects with the same key but different coupon numbers are equal. The key field is not final and
 * is assigned only by the six-argument constructor; the no-argument constructor leaves it null.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

public class RetailTransactionModifierCouponDefault extends TxModelDtoBase implements RetailTransactionModifierCoupon {

	/**
	 * Not part of the key, so it has no effect on equals or hashCode.
	 */
	private String couponNumber;
	/**
	 * Null when the no-argument constructor was used, in which case getKey returns null.
	 */
	private RetailTransactionModifierCouponDefaultKey key;

	/**
	 * Objects made this way all equal one another and hash to 0, because equals and hashCode treat
	 * two null keys as matching.
	 */
	public RetailTransactionModifierCouponDefault () {
		
	}
	/**
	 * Forwards the six IDs to the key unchecked; nulls are allowed and compare equal only to null.
	 */
	public RetailTransactionModifierCouponDefault (Long businessUnitGroupID, String transactionID, Long promotionID, Long priceDerivationRuleID,
			Long priceDerivationRuleEligibilityID, Short couponSequenceNumber) {
		key = new RetailTransactionModifierCouponDefaultKey(businessUnitGroupID, transactionID, promotionID, priceDerivationRuleID, priceDerivationRuleEligibilityID, couponSequenceNumber);
	}
	
	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RetailTransactionModifierCouponDefault that = (RetailTransactionModifierCouponDefault) o;

		// The null branch is reachable here because key can be null; a null key equals only
		// another null key.
		return key != null ? key.equals(that.key) : that.key == null;

	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}

	/**
	 * Package-private, so code outside this package sees it only as
	 * RetailTransactionModifierCoupon.Key through getKey.
	 */
	static class RetailTransactionModifierCouponDefaultKey implements RetailTransactionModifierCoupon.Key {

		private Long businessUnitGroupID;
		private String transactionID;
		private Long promotionID;
		private Long priceDerivationRuleID;
		private Long priceDerivationRuleEligibilityID;
		private Short couponSequenceNumber;

		public RetailTransactionModifierCouponDefaultKey () {
			
		}
		RetailTransactionModifierCouponDefaultKey (Long businessUnitGroupID, String transactionID, Long promotionID, Long priceDerivationRuleID,
				Long priceDerivationRuleEligibilityID, Short couponSequenceNumber) {
			this.businessUnitGroupID = businessUnitGroupID;
			this.transactionID = transactionID;
			this.promotionID = promotionID;
			this.priceDerivationRuleID = priceDerivationRuleID;
			this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
			this.couponSequenceNumber = couponSequenceNumber;
		}
		

		@Override
		public Long getBusinessUnitGroupID() {
			return businessUnitGroupID;
		}

		public void setBusinessUnitGroupID(Long businessUnitGroupID) {
			this.businessUnitGroupID = businessUnitGroupID;
		}

		@Override
		public String getTransactionID() {
			return transactionID;
		}

		public void setTransactionID(String transactionID) {
			this.transactionID = transactionID;
		}

		@Override
		public Long getPromotionID() {
			return promotionID;
		}

		public void setPromotionID(Long promotionID) {
			this.promotionID = promotionID;
		}

		@Override
		public Long getPriceDerivationRuleID() {
			return priceDerivationRuleID;
		}

		public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
			this.priceDerivationRuleID = priceDerivationRuleID;
		}

		@Override
		public Long getPriceDerivationRuleEligibilityID() {
			return priceDerivationRuleEligibilityID;
		}

		public void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID) {
			this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
		}

		@Override
		public Short getCouponSequenceNumber() {
			return couponSequenceNumber;
		}

		public void setCouponSequenceNumber(Short couponSequenceNumber) {
			this.couponSequenceNumber = couponSequenceNumber;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RetailTransactionModifierCouponDefaultKey that = (RetailTransactionModifierCouponDefaultKey) o;

			// Checks the six parts null-safely in declaration order and returns false at the first
			// mismatch; hashCode uses the same parts in the same order, so equal keys hash alike.
			if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
				return false;
			if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
				return false;
			if (promotionID != null ? !promotionID.equals(that.promotionID) : that.promotionID != null)
				return false;
			if (priceDerivationRuleID != null ? !priceDerivationRuleID.equals(that.priceDerivationRuleID) : that.priceDerivationRuleID != null)
				return false;
			if (priceDerivationRuleEligibilityID != null ? !priceDerivationRuleEligibilityID.equals(that.priceDerivationRuleEligibilityID) : that.priceDerivationRuleEligibilityID != null)
				return false;
			return couponSequenceNumber != null ? couponSequenceNumber.equals(that.couponSequenceNumber) : that.couponSequenceNumber == null;

		}

		@Override
		public int hashCode() {
			// Recomputed on each call with no cache, so the hash reflects changes made through the
			// setters. Example with only promotionID = 5 set: the steps give 0, 0, 5, 155, 4805
			// and 148955.
			int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
			result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
			result = 31 * result + (promotionID != null ? promotionID.hashCode() : 0);
			result = 31 * result + (priceDerivationRuleID != null ? priceDerivationRuleID.hashCode() : 0);
			result = 31 * result + (priceDerivationRuleEligibilityID != null ? priceDerivationRuleEligibilityID.hashCode() : 0);
			result = 31 * result + (couponSequenceNumber != null ? couponSequenceNumber.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "RetailTransactionModifierCouponDefaultKey [" +
					"businessUnitGroupID=" + businessUnitGroupID +
					", transactionID=" + transactionID +
					", promotionID=" + promotionID +
					", priceDerivationRuleID=" + priceDerivationRuleID +
					", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID +
					", couponSequenceNumber=" + couponSequenceNumber +
					"]";
		}

		
	}

	public String getCouponNumber() {
		return couponNumber;
	}

	public void setCouponNumber(String couponNumber) {
		this.couponNumber = couponNumber;
	}

	@Override
	public String toString() {
		// Includes the key's own toString, and string concatenation prints "null" when the key was
		// never set.
		return "RetailTransactionModifierCouponDefault [" +
				"couponNumber=" + couponNumber +
				", key=" + key +
				"]";
	}
	
	
}
