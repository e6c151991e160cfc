/*
 * Holds a text string and its language, identified by a six-field composite key: business unit
 * group, transaction, promotion, price derivation rule, eligibility and text IDs. The object
 * creates its single key in the constructor and returns that same instance from getKey, so
 * identity is set or changed through the key's setters. Keys compare and hash by their six fields,
 * while this class defines no equals or hashCode of its own, so comparing two of these objects
 * falls to whatever its superclass chain provides.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

public class RetailTransactionPromotionExternalActionTextDefault extends TxModelDtoBase implements RetailTransactionPromotionExternalActionText {

	/**
	 * Hands the six identifiers straight to the key in the same order, with no validation, so
	 * nulls are kept as given.
	 */
	public RetailTransactionPromotionExternalActionTextDefault(Long businessUnitGroupID, String transactionID, Long promotionID,
			Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, String textID) {
		key = new RetailTransactionPromotionExternalActionTextDefaultKey(businessUnitGroupID, transactionID, promotionID,
				priceDerivationRuleID, priceDerivationRuleEligibilityID, textID);
	}

	/**
	 * All key fields start null, so they must be filled through getKey() and the key setters
	 * before the key tells records apart.
	 */
	public RetailTransactionPromotionExternalActionTextDefault() {
		key = new RetailTransactionPromotionExternalActionTextDefaultKey();
	}

	// Primary key
	@Override
	public Key getKey() {
		// Returns the stored key itself, so changing it through setters changes the key value used
		// wherever it is held.
		return key;
	}

	/**
	 * Final and set in each constructor, so it is never null after construction.
	 */
	final RetailTransactionPromotionExternalActionTextDefaultKey key;

	/**
	 * Static and mutable through setters, so a key must not be changed while it is stored in a
	 * HashMap or HashSet, or it will be looked up under a stale hash.
	 */
	static class RetailTransactionPromotionExternalActionTextDefaultKey implements RetailTransactionPromotionExternalActionText.Key {

		public RetailTransactionPromotionExternalActionTextDefaultKey() {
		}

		RetailTransactionPromotionExternalActionTextDefaultKey(Long businessUnitGroupID, String transactionID, Long promotionID,
				Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, String textID) {
			this.businessUnitGroupID = businessUnitGroupID;
			this.transactionID = transactionID;
			this.promotionID = promotionID;
			this.priceDerivationRuleID = priceDerivationRuleID;
			this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
			this.textID = textID;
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

		private String textID;

		@Override
		public String getTextID() {
			return textID;
		}

		@Override
		public void setTextID(String textID) {
			this.textID = textID;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			// Uses instanceof rather than an exact class check, so a subclass instance of this key
			// can compare equal; a null argument fails the test and returns false.
			if (!(o instanceof RetailTransactionPromotionExternalActionTextDefaultKey)) return false;

			RetailTransactionPromotionExternalActionTextDefaultKey that = (RetailTransactionPromotionExternalActionTextDefaultKey) o;

			// Fields are compared null-safely: two nulls match, a null against a value does not.
			if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
				return false;
			if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
				return false;
			if (promotionID != null ? !promotionID.equals(that.promotionID) : that.promotionID != null) return false;
			if (priceDerivationRuleID != null ? !priceDerivationRuleID.equals(that.priceDerivationRuleID) : that.priceDerivationRuleID != null)
				return false;
			if (priceDerivationRuleEligibilityID != null ? !priceDerivationRuleEligibilityID.equals(that.priceDerivationRuleEligibilityID) : that.priceDerivationRuleEligibilityID != null)
				return false;
			return textID != null ? textID.equals(that.textID) : that.textID == null;

		}

		@Override
		public int hashCode() {
			// Combines fields in declaration order with multiplier 31, counting null as 0; if only
			// textID is set, to "A", every earlier term stays 0 and the result is "A".hashCode() =
			// 65.
			int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
			result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
			result = 31 * result + (promotionID != null ? promotionID.hashCode() : 0);
			result = 31 * result + (priceDerivationRuleID != null ? priceDerivationRuleID.hashCode() : 0);
			result = 31 * result + (priceDerivationRuleEligibilityID != null ? priceDerivationRuleEligibilityID.hashCode() : 0);
			result = 31 * result + (textID != null ? textID.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "RetailTransactionPromotionExternalActionTextDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID="
					+ transactionID + ", promotionID=" + promotionID + ", priceDerivationRuleID=" + priceDerivationRuleID
					+ ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID + ", textID=" + textID + "]";
		}

	}

	/**
	 * Returns the text as last set, null until setText is called.
	 */
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Language is plain data beside the text and is not part of the key.
	 */
	@Override
	public void setLanguage(String language) {
		this.language = language;
	}
	
	@Override
	public String getLanguage() {
		return this.language;
	}
	
	/**
	 * Neither field takes part in key equality or hashing.
	 */
	private String text;
	private String language;

	@Override
	public String toString() {
		// Language is left out, so two objects differing only in language print the same string.
		return "RetailTransactionPromotionExternalActionTextDefault [text=" + text + ", key=" + key + "]";
	}

}
