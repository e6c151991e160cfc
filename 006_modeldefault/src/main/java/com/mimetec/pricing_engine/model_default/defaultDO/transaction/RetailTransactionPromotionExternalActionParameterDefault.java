/*
 * Holds a string parameterValue identified by a six-field composite key: business unit group,
 * transaction, promotion, price derivation rule, eligibility and parameter IDs. The object creates
 * one key instance in its constructor and hands out that same instance from getKey, so its
 * identity is filled in or changed through the key's setters. Equality and hashing of the outer
 * object come wholly from the key, so two objects with the same six key fields are equal whatever
 * their parameterValue.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

public class RetailTransactionPromotionExternalActionParameterDefault extends TxModelDtoBase implements RetailTransactionPromotionExternalActionParameter {

	/**
	 * Passes the six identifiers to the key in the same order without checking them, so any null
	 * is stored as given and later matches other nulls in equals.
	 */
	public RetailTransactionPromotionExternalActionParameterDefault(Long businessUnitGroupID, String transactionID,
			Long promotionID, Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID,
			String parameterID) {
		key = new RetailTransactionPromotionExternalActionParameterDefaultKey(businessUnitGroupID, transactionID,
				promotionID, priceDerivationRuleID, priceDerivationRuleEligibilityID,
				parameterID);
	}

	/**
	 * Leaves every key field null, so all objects built this way are equal to each other and hash
	 * to 0 until key fields are set through getKey() and the key setters.
	 */
	public RetailTransactionPromotionExternalActionParameterDefault() {
		key = new RetailTransactionPromotionExternalActionParameterDefaultKey();
	}

	// Primary key
	@Override
	public Key getKey() {
		// Returns the stored key itself, so setters called on the result change this object's
		// equality and hash code.
		return key;
	}

	/**
	 * Final and assigned in both constructors, so it is never null after construction and the null
	 * branches in equals and hashCode below are not taken.
	 */
	final RetailTransactionPromotionExternalActionParameterDefaultKey key;

	/**
	 * Static, so a key holds no reference to its outer object; its fields can be changed through
	 * setters, and a key changed while stored in a HashMap or HashSet will no longer be found
	 * under its old hash.
	 */
	static class RetailTransactionPromotionExternalActionParameterDefaultKey implements RetailTransactionPromotionExternalActionParameter.Key {

		public RetailTransactionPromotionExternalActionParameterDefaultKey() {
		}

		/**
		 * Package-private, so outside the package the full key is built through the outer class's
		 * six-argument constructor.
		 */
		RetailTransactionPromotionExternalActionParameterDefaultKey(Long businessUnitGroupID, String transactionID, Long promotionID,
				Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, String parameterID) {
			this.businessUnitGroupID = businessUnitGroupID;
			this.transactionID = transactionID;
			this.promotionID = promotionID;
			this.priceDerivationRuleID = priceDerivationRuleID;
			this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
			this.parameterID = parameterID;
		}

		private Long businessUnitGroupID;

		@Override
		public Long getBusinessUnitGroupID() {
			return businessUnitGroupID;
		}

		@Override
		public void setBusinessUnitGroupID(Long businessUnitGroupID) {
			this.businessUnitGroupID = businessUnitGroupID;
		}

		private String transactionID;

		@Override
		public String getTransactionID() {
			return transactionID;
		}

		@Override
		public void setTransactionID(String transactionID) {
			this.transactionID = transactionID;
		}

		private Long promotionID;

		@Override
		public Long getPromotionID() {
			return promotionID;
		}

		@Override
		public void setPromotionID(Long promotionID) {
			this.promotionID = promotionID;
		}

		private Long priceDerivationRuleID;

		@Override
		public Long getPriceDerivationRuleID() {
			return priceDerivationRuleID;
		}

		@Override
		public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
			this.priceDerivationRuleID = priceDerivationRuleID;
		}

		private Long priceDerivationRuleEligibilityID;

		@Override
		public Long getPriceDerivationRuleEligibilityID() {
			return priceDerivationRuleEligibilityID;
		}

		@Override
		public void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID) {
			this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
		}

		private String parameterID;

		@Override
		public String getParameterID() {
			return parameterID;
		}

		@Override
		public void setParameterID(String parameterID) {
			this.parameterID = parameterID;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			// The getClass test means only an object of exactly this key class can be equal, never
			// a subclass instance; a null argument returns false here.
			if (o == null || getClass() != o.getClass()) return false;

			RetailTransactionPromotionExternalActionParameterDefaultKey that = (RetailTransactionPromotionExternalActionParameterDefaultKey) o;

			// Each field is compared null-safely: two nulls match, while a null against a value
			// does not.
			if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
				return false;
			if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
				return false;
			if (promotionID != null ? !promotionID.equals(that.promotionID) : that.promotionID != null) return false;
			if (priceDerivationRuleID != null ? !priceDerivationRuleID.equals(that.priceDerivationRuleID) : that.priceDerivationRuleID != null)
				return false;
			if (priceDerivationRuleEligibilityID != null ? !priceDerivationRuleEligibilityID.equals(that.priceDerivationRuleEligibilityID) : that.priceDerivationRuleEligibilityID != null)
				return false;
			return parameterID != null ? parameterID.equals(that.parameterID) : that.parameterID == null;

		}

		@Override
		public int hashCode() {
			// Folds the fields in declaration order with multiplier 31 and null as 0; with
			// businessUnitGroupID 1 and the rest null the result is 1 × 31^5 = 28629151. It uses
			// the same fields as equals, so equal keys always hash alike.
			int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
			result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
			result = 31 * result + (promotionID != null ? promotionID.hashCode() : 0);
			result = 31 * result + (priceDerivationRuleID != null ? priceDerivationRuleID.hashCode() : 0);
			result = 31 * result + (priceDerivationRuleEligibilityID != null ? priceDerivationRuleEligibilityID.hashCode() : 0);
			result = 31 * result + (parameterID != null ? parameterID.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "RetailTransactionPromotionExternalActionParameterDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID="
					+ transactionID + ", promotionID=" + promotionID + ", priceDerivationRuleID=" + priceDerivationRuleID
					+ ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID + ", parameterID=" + parameterID + "]";
		}

	}

	/**
	 * The only data outside the key, so it plays no part in equals or hashCode.
	 */
	private String parameterValue;

	@Override
	public String getParameterValue() {
		return parameterValue;
	}

	@Override
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RetailTransactionPromotionExternalActionParameterDefault that = (RetailTransactionPromotionExternalActionParameterDefault) o;

		// Only the key decides equality, so two objects that differ only in parameterValue are
		// equal.
		return key != null ? key.equals(that.key) : that.key == null;

	}

	@Override
	public int hashCode() {
		// Delegates to the key, which keeps hashing in line with equals above.
		return key != null ? key.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "RetailTransactionPromotionExternalActionParameterDefault [parameterValue=" + parameterValue + ", key=" + key + "]";
	}

}
