/*
 * Collects the outcome of applying a mix-and-match rule: the distinct matching items that were
 * applied, per-item summary values for the condition and interval parts, and the trigger
 * quantities already used for each part. The list and maps are handed out directly, so callers
 * fill them in place, while the two quantities start at zero and are replaced through setters. A
 * copy constructor builds a result with its own collections, and a deprecated clone path remains
 * through cloneValues.
 */
package com.mimetec.pricing_engine.common.impl.rules;

import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixAndMatchResultImpl implements MixAndMatchResult{

	/**
	 * Keeps insertion order; addAppliedMixAndMatchItem keeps it free of repeats, but the list
	 * returned by the getter can still be changed directly.
	 */
	private List<MatchingItemSO> appliedMixAndMatchItems = new ArrayList<MatchingItemSO>();
	/**
	 * Keyed by matching item, so lookups depend on the equals and hashCode of MatchingItemSO.
	 */
	private Map<MatchingItemSO,LineItemSummaryValues> matchingItemConditionValues = new HashMap<>();
	private Map<MatchingItemSO,LineItemSummaryValues> matchingItemIntervalValues = new HashMap<>();
	
	private BigDecimal usedConditionTriggerQuantity = NumberUtils.ZERO;
	private BigDecimal usedIntervalTriggerQuantity = NumberUtils.ZERO;
	

	/**
	 * Puts the list and both maps into new collections, so adding or removing entries on the copy
	 * leaves toCopy's collections unchanged; the items and summary values inside are the same
	 * objects, and the immutable BigDecimal quantities are shared as is.
	 */
	public MixAndMatchResultImpl(MixAndMatchResult toCopy) {
		this.appliedMixAndMatchItems = new ArrayList<>(toCopy.getAppliedMixAndMatchItems());
		this.matchingItemConditionValues = new HashMap<>(toCopy.getMatchingItemConditionValues());
		this.matchingItemIntervalValues = new HashMap<>(toCopy.getMatchingItemIntervalValues());
		this.usedConditionTriggerQuantity = toCopy.getUsedConditionTriggerQuantity();
		this.usedIntervalTriggerQuantity = toCopy.getUsedIntervalTriggerQuantity();
		
	}
	
	public MixAndMatchResultImpl() {
	}

	@Override
	public List<MatchingItemSO> getAppliedMixAndMatchItems() {
		return appliedMixAndMatchItems;
	}

	@Override
	public void addAppliedMixAndMatchItem(MatchingItemSO appliedMixAndMatchItem){
		// contains scans the list with equals, so a repeat is silently ignored and adding n items
		// costs on the order of n squared comparisons.
		if(!appliedMixAndMatchItems.contains(appliedMixAndMatchItem)){
			appliedMixAndMatchItems.add(appliedMixAndMatchItem);
		}
	}

	@Override
	public Map<MatchingItemSO,LineItemSummaryValues> getMatchingItemConditionValues(){
		return matchingItemConditionValues;
	}

	@Override
	public Map<MatchingItemSO,LineItemSummaryValues> getMatchingItemIntervalValues(){
		return matchingItemIntervalValues;
	}
	
	@Override
	@Deprecated
	protected MixAndMatchResult clone() throws CloneNotSupportedException {
		MixAndMatchResultImpl cloned = (MixAndMatchResultImpl)super.clone();
		// Gives the clone its own list, so items added to the clone do not appear in this result's
		// list.
		cloned.setAppliedMixAndMatchItems(new ArrayList<>(appliedMixAndMatchItems));
		cloned.matchingItemConditionValues = this.matchingItemConditionValues;
		cloned.matchingItemIntervalValues = this.matchingItemIntervalValues;
		return cloned;
	}
	
	@Override
	@Deprecated
	public MixAndMatchResult cloneValues() throws CloneNotSupportedException {
		// Only forwards to the protected clone, making it callable through the interface.
		return clone();
	}

	protected void setAppliedMixAndMatchItems(List<MatchingItemSO> appliedMixAndMatchItems) {
		this.appliedMixAndMatchItems = appliedMixAndMatchItems;
	}

	@Override
	public BigDecimal getUsedConditionTriggerQuantity() {
		return usedConditionTriggerQuantity;
	}

	@Override
	public void setUsedConditionTriggerQuantity(BigDecimal usedConditionTriggerQuantity) {
		this.usedConditionTriggerQuantity = usedConditionTriggerQuantity;
	}

	@Override
	public BigDecimal getUsedIntervalTriggerQuantity() {
		return usedIntervalTriggerQuantity;
	}

	@Override
	public void setUsedIntervalTriggerQuantity(BigDecimal usedIntervalTriggerQuantity) {
		this.usedIntervalTriggerQuantity = usedIntervalTriggerQuantity;
	}

}
