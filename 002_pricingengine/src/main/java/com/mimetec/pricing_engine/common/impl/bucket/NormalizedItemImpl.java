/*
 * Represents one virtual piece of a sale/return line item. Several instances can point to the same
 * source item and are told apart by a key that pairs the source line item key with a sequence
 * number. The constructor copies the source's pricing attributes and any-list onto the new
 * instance and gives it its own empty price and points modifier lists. The actual quantity starts
 * at zero and is set later. Lookups through get check the source item first, and equality and
 * hashing rest on the combined key, so pieces of one source item stay distinct when their sequence
 * numbers differ.
 */
package com.mimetec.pricing_engine.common.impl.bucket;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemDefault;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NormalizedItemImpl extends SaleReturnLineItemDefault implements NormalizedItem {

	/**
	 * Whenever SaleReturnLineItem is separated into multiple entities (virtual representations)
	 * these instances each carry the same reference to the original source.
	 */
	private SaleReturnLineItem linkedSaleReturnLineItem;

	/**
	 * Extends the base key type so getKey can return it where a SaleReturnLineItemDefaultKey is
	 * expected. The three identifier getters delegate to the wrapped line item key, so only that
	 * key and the sequence number hold data.
	 */
	private static class NormalizedItemKey extends SaleReturnLineItemDefaultKey implements NormalizedItem.Key {
		private RetailTransactionLineItem.Key lineItemKey;
		private Integer sequenceNumber;

		/**
		 * Caches the hash. The value -1 means it has not been computed yet, and the first hashCode
		 * call fills it in.
		 */
		private transient int hashCode = -1;

		public NormalizedItemKey(RetailTransactionLineItem.Key lineItemKey, Integer sequenceNumber) {
			this.lineItemKey = lineItemKey;
			this.sequenceNumber = sequenceNumber;
		}

		@Override
		public Integer getSequenceNumber() {
			return sequenceNumber;
		}

		public void setSequenceNumber(Integer sequenceNumber) {
			this.sequenceNumber = sequenceNumber;
		}

		public RetailTransactionLineItem.Key getLineItemKey() {
			return lineItemKey;
		}

		public Long getBusinessUnitGroupID() {
			return lineItemKey.getBusinessUnitGroupID();
		}

		public void setBusinessUnitGroupID(Long businessUnitGroupID) {

		}

		public String getTransactionID() {
			return lineItemKey.getTransactionID();
		}

		public void setTransactionID(String transactionID) {

		}

		@Override
		public Short getRetailTransactionLineItemSequenceNumber() {
			return lineItemKey.getRetailTransactionLineItemSequenceNumber();
		}

		public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {

		}


		/**
		 * Combines both fields with the usual multiplier of 31 and treats null as 0. For example,
		 * a null line item key with sequence number 2 gives 31*(31*1+0)+2 = 963.
		 */
		public int hashCode() {
			if (this.hashCode != -1) {
				return this.hashCode;
			} else {
				int prime = 31;
				int result = 1;
				result = prime * result + (this.lineItemKey == null ? 0 : this.lineItemKey.hashCode());
				result = prime * result + (this.sequenceNumber == null ? 0 : this.sequenceNumber.hashCode());
				this.hashCode = result;
				return (int) result;
			}
		}

		/**
		 * Keys are equal only when they are of the same class and both the line item key and the
		 * sequence number match; a null matches only a null.
		 */
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (obj == null) {
				return false;
			} else if (this.getClass() != obj.getClass()) {
				return false;
			} else {
				NormalizedItemKey other = (NormalizedItemKey)
																			obj;
				if (this.lineItemKey == null) {
					if (other.lineItemKey != null) {
						return false;
					}
				} else if (!this.lineItemKey.equals(other.lineItemKey)) {
					return false;
				}

				if (this.sequenceNumber == null) {
					if (other.sequenceNumber != null) {
						return false;
					}
				} else if (!this.sequenceNumber.equals(other.sequenceNumber)) {
					return false;
				}

				return true;
			}
		}

		public String toString() {
			return "NormalizedItemKey [lineItemKey=" + lineItemKey + ", sequenceNumber=" + sequenceNumber + "]";
		}
	}


	/**
	 * Starts at zero rather than null, so readers get a number before setActualQuantity is called.
	 * It is kept apart from the quantity copied from the source item.
	 */
	private BigDecimal actualQuantity = NumberUtils.ZERO;
	private final NormalizedItemKey normalizedItemKey;

	public NormalizedItemImpl(RetailTransactionLineItem.Key lineItemKey, Integer sequenceNumber, SaleReturnLineItem linkedSaleReturnLineItem) {
		// The base object is built from the three identifiers of the source line item key, so the
		// inherited key fields match the source item.
		super(lineItemKey.getBusinessUnitGroupID(), lineItemKey.getTransactionID(), lineItemKey.getRetailTransactionLineItemSequenceNumber());
		this.normalizedItemKey = new NormalizedItemKey(lineItemKey, sequenceNumber);
		this.any = linkedSaleReturnLineItem.getAny();
		this.linkedSaleReturnLineItem = linkedSaleReturnLineItem;

		// Fresh empty lists, so modifiers added to this piece do not go into the source item's
		// lists.
		this.setRetailPriceModifierList(new ArrayList<>());
		this.setFrequentShopperPointsModifierList(new ArrayList<>());

		this.setActionCode(linkedSaleReturnLineItem.getActionCode());
		this.setItemID(linkedSaleReturnLineItem.getItemID());
		this.setItemType(linkedSaleReturnLineItem.getItemType());
		this.setDiscountFlag(linkedSaleReturnLineItem.getDiscountFlag());
		this.setDiscountTypeCode(linkedSaleReturnLineItem.getDiscountTypeCode());
		this.setFrequentShopperPointsEligibilityFlag(linkedSaleReturnLineItem.getFrequentShopperPointsEligibilityFlag());
		this.setMainMerchandiseHierarchyGroupID(linkedSaleReturnLineItem.getMainMerchandiseHierarchyGroupID());
		this.setMainMerchandiseHierarchyGroupIDQualifier(linkedSaleReturnLineItem.getMainMerchandiseHierarchyGroupIDQualifier());
		this.setNotConsideredByLoyaltyEngineFlag(linkedSaleReturnLineItem.getNotConsideredByLoyaltyEngineFlag());
		this.setPriceTypeCode(linkedSaleReturnLineItem.getPriceTypeCode());
		this.setQuantityInputMethod(linkedSaleReturnLineItem.getQuantityInputMethod());
		this.setUnitOfMeasureCode(linkedSaleReturnLineItem.getUnitOfMeasureCode());
		this.setSaleReturnLineItemMerchandiseHierarchyGroupList(linkedSaleReturnLineItem.getSaleReturnLineItemMerchandiseHierarchyGroupList());
		this.setQuantity(linkedSaleReturnLineItem.getQuantity());
		this.setFamilyCode(linkedSaleReturnLineItem.getFamilyCode());
		this.setCompanyCode(linkedSaleReturnLineItem.getCompanyCode());
		this.setSaleReturnLineItemAdditionalPriceList(linkedSaleReturnLineItem.getSaleReturnLineItemAdditionalPriceList());

	}

	@Override
	public BigDecimal getActualQuantity() {
		return actualQuantity;
	}

	@Override
	public void setActualQuantity(BigDecimal actualQuantity) {
		this.actualQuantity = actualQuantity;
	}


	@Override
	public NormalizedItem.Key getNormalizedItemKey() {
		return this.normalizedItemKey;
	}

	@Override
	public RetailTransactionLineItem.Key getLineItemKey() {
		return this.normalizedItemKey.getLineItemKey();
	}

	@Override
	public SaleReturnLineItemDefault.SaleReturnLineItemDefaultKey getKey() {
		// Returns the normalized key instead of a plain base key, so anything keyed by getKey
		// tells pieces of the same source item apart by sequence number.
		return this.normalizedItemKey;
	}


	public final void setAny(List<Object> any) {
		this.any = any;
	}

	public void setLinkedSaleReturnLineItem(SaleReturnLineItem linkedSaleReturnLineItem) {
		this.linkedSaleReturnLineItem = linkedSaleReturnLineItem;
	}

	public SaleReturnLineItem getLinkedSaleReturnLineItem() {
		return linkedSaleReturnLineItem;
	}

	public boolean isReturnLineItem() {
		return this.linkedSaleReturnLineItem.isReturnLineItem();
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		T value = null;

		if (this.linkedSaleReturnLineItem != null) {
			value = (T) this.linkedSaleReturnLineItem.get(name);
		}

		if (value == null) {
			value = super.get(name);
		}

		return value;
	}


	public int hashCode() {
		return this.normalizedItemKey == null ? 0 : this.normalizedItemKey.hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(super.equals(obj))) {
			return false;
		} else if (this.getClass() != obj.getClass()) {
			return false;
		} else {
			NormalizedItemImpl other =
					(NormalizedItemImpl) obj;

			if (this.normalizedItemKey == null) {
				if (other.normalizedItemKey != null) {
					return false;
				}
			} else if (!this.normalizedItemKey.equals(other.normalizedItemKey)) {
				return false;
			}

			return true;
		}
	}
}
