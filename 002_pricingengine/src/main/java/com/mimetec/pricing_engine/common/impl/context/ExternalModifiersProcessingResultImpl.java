/*
 * Carries the outcome of processing external modifiers: a map and a set keyed by line item
 * sequence numbers, a transaction-level highest sequence number, and flags that say whether
 * further promotions apply. The map and the set have no setters, so callers fill them through the
 * live references the getters return. Equality and hashing cover five of the fields.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.context.ExternalModifiersProcessingResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExternalModifiersProcessingResultImpl implements ExternalModifiersProcessingResult {

	private boolean shallPCEChangeBehaviour = false;
	private Map<Long, Long> highestSeqNumberInExternalModifiersMapByLineItemSeqNumber = new HashMap<Long, Long>();
	private Set<Long> seqNumbersForLineItemsWithNullSeqExternalModifier = new HashSet<Long>();
	/**
	 * Starts at -1 and keeps that value until the setter stores another one.
	 */
	private long highestSeqNumberInTransactionRelatedExternalModifiers = -1L;

	/**
	 * Defaults: promotions for fully priced items and further line item promotions are on, and
	 * further transaction promotions are off.
	 */
	private boolean applyPromotionsForFullyPricedItems = true;
	private boolean applyFurtherLineItemRelatedPromotions = true;
	private boolean applyFurtherTransactionRelatedPromotions = false;

	public ExternalModifiersProcessingResultImpl(){
	}

	@Override
	public boolean shallPCEChangeBehaviour() {
		return shallPCEChangeBehaviour;
	}

	@Override
	public Map<Long, Long> getHighestSeqNumberInExternalModifiersMapByLineItemSeqNumber() {
		return this.highestSeqNumberInExternalModifiersMapByLineItemSeqNumber;
	}

	@Override
	public Set<Long> getSeqNumbersForLineItemsWithNullSeqExternalModifier() {
		return this.seqNumbersForLineItemsWithNullSeqExternalModifier;
	}

	@Override
	public long getHighestSeqNumberInTransactionRelatedExternalModifiers() {
		return this.highestSeqNumberInTransactionRelatedExternalModifiers;
	}

	public boolean applyPromotionsForFullyPricedItems() {
		return this.applyPromotionsForFullyPricedItems;
	}

	public boolean applyFurtherLineItemRelatedPromotions() {
		return this.applyFurtherLineItemRelatedPromotions;
	}

	@Override
	public boolean applyFurtherTransactionRelatedPromotions() {
		return this.applyFurtherTransactionRelatedPromotions;
	}

	public void setShallPCEChangeBehaviour(boolean shallPCEChangeBehaviour) {
		this.shallPCEChangeBehaviour = shallPCEChangeBehaviour;
	}

	public void setApplyPromotionsForFullyPricedItems(boolean applyPromotionsForFullyPricedItems) { //CHECKSTYLE:IGNORE LineLength FOR 1 LINE:
		this.applyPromotionsForFullyPricedItems = applyPromotionsForFullyPricedItems;
	}

	public void setApplyFurtherLineItemRelatedPromotions(boolean applyFurtherLineItemRelatedPromotions) { //CHECKSTYLE:IGNORE LineLength FOR 1 LINE:
		this.applyFurtherLineItemRelatedPromotions = applyFurtherLineItemRelatedPromotions;
	}

	public void setHighestSeqNumberInTransactionRelatedExternalModifiers(
			long highestSeqNumberInTransactionRelatedExternalModifiers) {
		this.highestSeqNumberInTransactionRelatedExternalModifiers = highestSeqNumberInTransactionRelatedExternalModifiers; //CHECKSTYLE:IGNORE LineLength FOR 1 LINE:
	}

	public void setApplyFurtherTransactionRelatedPromotions(
			boolean applyFurtherTransactionRelatedPromotions) {
		this.applyFurtherTransactionRelatedPromotions = applyFurtherTransactionRelatedPromotions;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) {
			return false;
		} else {
			ExternalModifiersProcessingResultImpl otherResult = (ExternalModifiersProcessingResultImpl) o;
			// Compares shallPCEChangeBehaviour, the transaction-level number, the two line item
			// flags and the map. applyFurtherTransactionRelatedPromotions and the set are not part
			// of equality, so results that differ only there compare equal.
			if (this.shallPCEChangeBehaviour == otherResult.shallPCEChangeBehaviour &&
					this.highestSeqNumberInTransactionRelatedExternalModifiers == otherResult.getHighestSeqNumberInTransactionRelatedExternalModifiers() &&
					this.applyPromotionsForFullyPricedItems == otherResult.applyPromotionsForFullyPricedItems() &&
					this.applyFurtherLineItemRelatedPromotions == otherResult.applyFurtherLineItemRelatedPromotions() && //CHECKSTYLE:IGNORE LineLength FOR 1 LINE:
					this.highestSeqNumberInExternalModifiersMapByLineItemSeqNumber.equals(
							otherResult.getHighestSeqNumberInExternalModifiersMapByLineItemSeqNumber())
					) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		// Booleans map to 31 or 19, and the same five fields as in equals are mixed in, so equal
		// objects get equal hashes. With all defaults the steps are 19, then 31*19-1=588, then
		// 18259, then 566060, then 31*566060 plus 0 for the empty map, giving 17547860.
		int result = shallPCEChangeBehaviour ? 31 : 19;
		// The cast keeps only the low 32 bits of the long, so a value of 4294967297 contributes 1.
		result = 31 * result + (int) highestSeqNumberInTransactionRelatedExternalModifiers;
		result = 31 * result + (this.applyPromotionsForFullyPricedItems ? 31 : 19);
		result = 31 * result + (this.applyFurtherLineItemRelatedPromotions ? 31 : 19);
		result = 31 * result + this.highestSeqNumberInExternalModifiersMapByLineItemSeqNumber.hashCode();
		return result;
	}
	
	
}
