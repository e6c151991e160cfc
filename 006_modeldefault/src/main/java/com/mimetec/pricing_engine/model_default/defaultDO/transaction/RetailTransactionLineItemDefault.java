/*
 * Holds one line item of a retail transaction: a three-part key (business unit group, transaction,
 * sequence number), some descriptive fields, an optional sale/return item, and lists of price
 * modifications, loyalty rewards and associations. Identity comes only from the key, because
 * equals and hashCode on the outer object delegate to it; the lists and flags never affect
 * equality. The nested key caches its hash after the first call, and its setters do not clear that
 * cache. Its three parts therefore need to be set before the key is first hashed or put into a
 * hash-based collection. A static helper copies any Key implementation into this class's key type.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItemAssociation;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.sql.Timestamp;
import java.util.List;

public class RetailTransactionLineItemDefault extends TxModelDtoBase implements RetailTransactionLineItem {

    /**
     * Final and created in every constructor, so getKey never returns null and the key object is
     * never swapped, only mutated through its setters.
     */
    private final RetailTransactionLineItemDefaultKey key;
    /**
     * This and the lists below start as null and are stored and returned as the same references,
     * so a caller that adds to a returned list changes this object's list.
     */
    private SaleReturnLineItem saleReturnLineItem;
    private List<PriceModificationLineItem> priceModificationLineItemList;
    private List<LoyaltyRewardLineItem> loyaltyRewardLineItemList;
    private List<RetailTransactionLineItemAssociation> retailTransactionLineItemAssociationList;

    private String retailTransactionLineItemTypeCode;
    /**
     * Starts as false rather than null, so a new item reads as not voided until setVoidFlag is
     * called; setVoidFlag can still store null.
     */
    private Boolean voidFlag = false;
    private Timestamp beginDateTimestamp;
    private String entryMethodCode;
    private String workstationID;
    private String workstationTypeCode;
    private String keyedOfflineCode;

    public RetailTransactionLineItemDefault() {
        key = new RetailTransactionLineItemDefaultKey();
    }

    /**
     * Builds a new key of this class from any Key implementation by copying its three getter
     * values; a null argument throws NullPointerException. The copy starts with its own empty hash
     * cache. Because key equals checks getClass, the copy equals the original only when the
     * original is also a RetailTransactionLineItemDefaultKey.
     */
    public static RetailTransactionLineItem.Key cloneRetailTransactionLineItemKey(RetailTransactionLineItem.Key original){
        return new RetailTransactionLineItemDefaultKey(original.getBusinessUnitGroupID(), original.getTransactionID(),
                original.getRetailTransactionLineItemSequenceNumber());
    }
	/**
	 * Passes the three parts to the key unchecked; nulls are allowed and compare equal only to
	 * null.
	 */
	public RetailTransactionLineItemDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
		key = new RetailTransactionLineItemDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber);
	}

    public List<PriceModificationLineItem> getPriceModificationLineItemList() {
        return priceModificationLineItemList;
    }

    public List<LoyaltyRewardLineItem> getLoyaltyRewardLineItemList() {
        return loyaltyRewardLineItemList;
    }

    @Override
	public RetailTransactionLineItem.Key getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass comparison means a subclass instance never equals an instance of this
		// class, even with an equal key.
		if (o == null || getClass() != o.getClass()) return false;

		RetailTransactionLineItemDefault that = (RetailTransactionLineItemDefault) o;

		return key != null ? key.equals(that.key) : that.key == null;

	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}

    public static class RetailTransactionLineItemDefaultKey implements RetailTransactionLineItem.Key {

        /**
         * -1 marks the hash as not yet computed; transient leaves it out of Java serialization of
         * the key.
         */
        private transient int hashCode = -1;
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;

        public RetailTransactionLineItemDefaultKey() {
		}

        public RetailTransactionLineItemDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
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
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }

		public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
			this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RetailTransactionLineItemDefaultKey that = (RetailTransactionLineItemDefaultKey) o;

			// Compares the three parts null-safely in the same order that hashCode folds them, so
			// keys that are equal here hash alike when both hashes come from the same field
			// values.
			if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
				return false;
			if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
				return false;
			return retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber == null;

		}

		@Override
		public int hashCode() {

            // Returns the cached value once it is set; the setters do not reset it, so a key
            // changed after its first hashCode call keeps its earlier hash. A computed hash of
            // exactly -1 looks uncached and is recomputed on each call.
            if (hashCode != -1) return hashCode;

			// Example: parts 1L, "T" and (short) 2 hash to 1, 84 and 2, giving 1, then 31 * 1 + 84
			// = 115, then 31 * 115 + 2 = 3567, which is then stored in the cache.
			int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
			result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
			result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);

            hashCode = result;
			return result;
		}

		@Override
        public String toString() {
            // Shows only the three key parts; the outer toString embeds this text through its key
            // entry.
            return "RetailTransactionLineItemDefaultKey [" +
                    "businessUnitGroupID=" + businessUnitGroupID +
                    ", transactionID=" + transactionID +
                    ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber +
                    ']';
        }
    }

    public SaleReturnLineItem getSaleReturnLineItem() {
        return saleReturnLineItem;
    }

    public void setSaleReturnLineItem(SaleReturnLineItem saleReturnLineItem) {
        this.saleReturnLineItem = saleReturnLineItem;
    }

    public String getRetailTransactionLineItemTypeCode() {
        return retailTransactionLineItemTypeCode;
    }

    public void setRetailTransactionLineItemTypeCode(String retailTransactionLineItemTypeCode) {
        this.retailTransactionLineItemTypeCode = retailTransactionLineItemTypeCode;
    }

    public Boolean getVoidFlag() {
        return voidFlag;
    }

    public void setVoidFlag(Boolean voidFlag) {
        this.voidFlag = voidFlag;
    }

    public Timestamp getBeginDateTimestamp() {
        return beginDateTimestamp;
    }

    public void setBeginDateTimestamp(Timestamp beginDateTimestamp) {
        this.beginDateTimestamp = beginDateTimestamp;
    }

    public String getEntryMethodCode() {
        return entryMethodCode;
    }

    public void setEntryMethodCode(String entryMethodCode) {
        this.entryMethodCode = entryMethodCode;
    }

    public String getWorkstationID() {
        return workstationID;
    }

    public void setWorkstationID(String workstationID) {
        this.workstationID = workstationID;
    }

    public String getWorkstationTypeCode() {
        return workstationTypeCode;
    }

    public void setWorkstationTypeCode(String workstationTypeCode) {
        this.workstationTypeCode = workstationTypeCode;
    }

    public String getKeyedOfflineCode() {
        return keyedOfflineCode;
    }

    public void setKeyedOfflineCode(String keyedOfflineCode) {
        this.keyedOfflineCode = keyedOfflineCode;
    }

    public List<RetailTransactionLineItemAssociation> getRetailTransactionLineItemAssociationList() {
        return retailTransactionLineItemAssociationList;
    }

    public void setRetailTransactionLineItemAssociationList(List<RetailTransactionLineItemAssociation> retailTransactionLineItemAssociationList) {
        this.retailTransactionLineItemAssociationList = retailTransactionLineItemAssociationList;
    }

    public void setPriceModificationLineItemList(List<PriceModificationLineItem> priceModificationLineItemList) {
        this.priceModificationLineItemList = priceModificationLineItemList;
    }

    public void setLoyaltyRewardLineItemList(List<LoyaltyRewardLineItem> loyaltyRewardLineItemList) {
        this.loyaltyRewardLineItemList = loyaltyRewardLineItemList;
    }

    @Override
    public String toString() {
        // Prints every field, including the nested sale/return item and all three lists, so the
        // output grows with the lists and depends on their elements' own toString.
        return "RetailTransactionLineItemDefault{" +
                "key=" + key +
                ", saleReturnLineItem=" + saleReturnLineItem +
                ", priceModificationLineItemList=" + priceModificationLineItemList +
                ", loyaltyRewardLineItemList=" + loyaltyRewardLineItemList +
                ", retailTransactionLineItemAssociationList=" + retailTransactionLineItemAssociationList +
                ", retailTransactionLineItemTypeCode='" + retailTransactionLineItemTypeCode + '\'' +
                ", voidFlag=" + voidFlag +
                ", beginDateTimestamp=" + beginDateTimestamp +
                ", entryMethodCode='" + entryMethodCode + '\'' +
                ", workstationID='" + workstationID + '\'' +
                ", workstationTypeCode='" + workstationTypeCode + '\'' +
                ", keyedOfflineCode='" + keyedOfflineCode + '\'' +
                '}';
    }
}
