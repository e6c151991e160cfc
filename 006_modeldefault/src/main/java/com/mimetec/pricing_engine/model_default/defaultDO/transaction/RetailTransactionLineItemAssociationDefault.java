/*
 * Holds a link between two line items of a retail transaction as a value object. Its identity is a
 * six-part composite key kept in a nested class. The outer object stores only that key and a
 * target transaction ID. Its equals and hashCode delegate to the key, so two instances match
 * exactly when all six key parts match, whatever their toTransactionID. The key is built once in a
 * constructor and never replaced. Its parts can still change through the key's own setters, and
 * that also changes how the outer object compares and hashes.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItemAssociation;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

public class RetailTransactionLineItemAssociationDefault extends TxModelDtoBase implements RetailTransactionLineItemAssociation {

	/**
	 * Stored next to the key but left out of equals and hashCode, so changing it does not move the
	 * object within a hash set or map.
	 */
	private String toTransactionID;

	/**
	 * Final and assigned by every constructor, so it is never null here; the outer identity always
	 * follows the key's current field values.
	 */
	final RetailTransactionLineItemAssociationDefaultKey key;
	
	/**
	 * Passes all six parts straight to the key without checks; null parts are allowed and compare
	 * equal only to null.
	 */
	public RetailTransactionLineItemAssociationDefault (Long businessUnitGroupID, String transactionID, Short lineItemSequenceNumber, Short toLineItemSequenceNumber, String lineItemAssociationTypeCode, Long toBusinessUnitGroupID) {
		key = new RetailTransactionLineItemAssociationDefaultKey(businessUnitGroupID, transactionID, lineItemSequenceNumber, toLineItemSequenceNumber, lineItemAssociationTypeCode, toBusinessUnitGroupID);
	}
	
	/**
	 * Leaves every key part null; such objects equal one another and hash to 0 until the key's
	 * setters fill them in.
	 */
	public RetailTransactionLineItemAssociationDefault () {
		key = new RetailTransactionLineItemAssociationDefaultKey();
	}
	
	@Override
	public RetailTransactionLineItemAssociation.Key getKey() {
		return key;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// instance of this class, even with the same key.
		if (o == null || getClass() != o.getClass()) return false;

		RetailTransactionLineItemAssociationDefault that = (RetailTransactionLineItemAssociationDefault) o;

		return key != null ? key.equals(that.key) : that.key == null;

	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}

	/**
	 * Package-private, so code outside this package reaches it only through the Key interface type
	 * that getKey returns.
	 */
	static class RetailTransactionLineItemAssociationDefaultKey implements RetailTransactionLineItemAssociation.Key {

		private Long businessUnitGroupID;
		private String transactionID;
		private Short lineItemSequenceNumber;
		private Short toLineItemSequenceNumber;
		private String lineItemAssociationTypeCode;
		private Long toBusinessUnitGroupID;
		
		public RetailTransactionLineItemAssociationDefaultKey () {
			
		}
		RetailTransactionLineItemAssociationDefaultKey (Long businessUnitGroupID, String transactionID, Short lineItemSequenceNumber, Short toLineItemSequenceNumber, String lineItemAssociationTypeCode, Long toBusinessUnitGroupID) {
			this.businessUnitGroupID = businessUnitGroupID;
			this.transactionID = transactionID;
			this.lineItemSequenceNumber = lineItemSequenceNumber;
			this.toLineItemSequenceNumber = toLineItemSequenceNumber;
			this.lineItemAssociationTypeCode = lineItemAssociationTypeCode;
			this.toBusinessUnitGroupID = toBusinessUnitGroupID;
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
		public Short getLineItemSequenceNumber() {
			return lineItemSequenceNumber;
		}

		public void setLineItemSequenceNumber(Short lineItemSequenceNumber) {
			this.lineItemSequenceNumber = lineItemSequenceNumber;
		}

		@Override
		public Short getToLineItemSequenceNumber() {
			return toLineItemSequenceNumber;
		}

		public void setToLineItemSequenceNumber(Short toLineItemSequenceNumber) {
			this.toLineItemSequenceNumber = toLineItemSequenceNumber;
		}

		@Override
		public String getLineItemAssociationTypeCode() {
			return lineItemAssociationTypeCode;
		}

		public void setLineItemAssociationTypeCode(String lineItemAssociationTypeCode) {
			this.lineItemAssociationTypeCode = lineItemAssociationTypeCode;
		}

		@Override
		public Long getToBusinessUnitGroupID() {
			return toBusinessUnitGroupID;
		}

		public void setToBusinessUnitGroupID(Long toBusinessUnitGroupID) {
			this.toBusinessUnitGroupID = toBusinessUnitGroupID;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RetailTransactionLineItemAssociationDefaultKey that = (RetailTransactionLineItemAssociationDefaultKey) o;

			// Each part is compared null-safely in declaration order, and the first mismatch
			// returns false; the same six parts feed hashCode in the same order, so equal keys
			// hash alike.
			if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
				return false;
			if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
				return false;
			if (lineItemSequenceNumber != null ? !lineItemSequenceNumber.equals(that.lineItemSequenceNumber) : that.lineItemSequenceNumber != null)
				return false;
			if (toLineItemSequenceNumber != null ? !toLineItemSequenceNumber.equals(that.toLineItemSequenceNumber) : that.toLineItemSequenceNumber != null)
				return false;
			if (lineItemAssociationTypeCode != null ? !lineItemAssociationTypeCode.equals(that.lineItemAssociationTypeCode) : that.lineItemAssociationTypeCode != null)
				return false;
			return toBusinessUnitGroupID != null ? toBusinessUnitGroupID.equals(that.toBusinessUnitGroupID) : that.toBusinessUnitGroupID == null;

		}

		@Override
		public int hashCode() {
			// Folds the six parts in order as result = 31 * result + part, with null counting as
			// 0; with only lineItemSequenceNumber = 1 set, the steps give 0, 0, 1, 31, 961 and
			// 29791.
			int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
			result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
			result = 31 * result + (lineItemSequenceNumber != null ? lineItemSequenceNumber.hashCode() : 0);
			result = 31 * result + (toLineItemSequenceNumber != null ? toLineItemSequenceNumber.hashCode() : 0);
			result = 31 * result + (lineItemAssociationTypeCode != null ? lineItemAssociationTypeCode.hashCode() : 0);
			result = 31 * result + (toBusinessUnitGroupID != null ? toBusinessUnitGroupID.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			// Lists all six parts, so the outer toString shows the full identity through its key
			// entry.
			return "RetailTransactionLineItemAssociationDefaultKey [" +
					"businessUnitGroupID=" + businessUnitGroupID +
					", transactionID=" + transactionID +
					", lineItemSequenceNumber=" + lineItemSequenceNumber +
					", toLineItemSequenceNumber=" + toLineItemSequenceNumber +
					", lineItemAssociationTypeCode=" + lineItemAssociationTypeCode +
					", toBusinessUnitGroupID=" + toBusinessUnitGroupID +
					"]";
		}

		
	}

	public String getToTransactionID() {
		return toTransactionID;
	}

	public void setToTransactionID(String toTransactionID) {
		this.toTransactionID = toTransactionID;
	}

	@Override
	public String toString() {
		return "RetailTransactionLineItemAssociationDefault [" +
				"toTransactionID=" + toTransactionID +
				", key=" + key +
				"]";
	}
	
	
}
