/*
 * Orders sale line items for a mix-and-match promotion by the discount the price modification
 * engine computes for each line, and uses sequence numbers to break ties. The choose-item method
 * given at construction sets the direction: both lowest-first methods give ascending order, and
 * any other method gives descending. Every comparison looks up the line's matching item and
 * summary result in the supplied partial result and calls the engine again. So the map, partial
 * result and context must not change while a sort is running.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

public class MixAndMatchPositionComparator implements Comparator<SaleReturnLineItem> {

	private final PriceModificationEngine priceModificationEngine;
	/**
	 * The constructor always replaces this default. The public setter can change it afterwards.
	 */
	private ComparatorSortOrder sequenceNumberSortOrder = ComparatorSortOrder.DESCENDING;

	private PartialResult<?> partialResult;
	private Map<SaleReturnLineItem.Key, MatchingItemSO> matchingItemForPosition;
	private ChooseItemMethod itemChooseMethod;
	private Context context;

	public MixAndMatchPositionComparator(Context context, Map<SaleReturnLineItem.Key, MatchingItemSO> matchingItemForPosition,
			ChooseItemMethod itemChooseMethod,
			PartialResult<?> partialResult, PriceModificationEngine priceModificationEngine) {
		this.context = context;
		this.partialResult = partialResult;
		this.matchingItemForPosition = matchingItemForPosition;
		this.itemChooseMethod = itemChooseMethod;
		// This call must come after itemChooseMethod is assigned, because it reads that field to
		// pick the direction.
		setSequenceNumberSortOrder();
		this.priceModificationEngine = priceModificationEngine;
	}

	@Override
	public int compare(SaleReturnLineItem pos1, SaleReturnLineItem pos2) {

        // When we have discounts which are the same find the sequence number of each position   and  use that in sorting.
		short seqNumber1 = LineItemUtils.getSequenceNumberAsShort(pos1);
		short seqNumber2 = LineItemUtils.getSequenceNumberAsShort(pos2);
		// Positions without a matching item keep a zero discount


        BigDecimal discountPosition1 = NumberUtils.ZERO;
          BigDecimal discountPosition2 = NumberUtils.ZERO;
		MatchingItemSO matchingItem = matchingItemForPosition.get(pos1.getKey());
	if (matchingItem!= null){ 
		LineItemSummaryResult  lineItemSummaryResult1 = PartialResultUtils.getLineItemSummaryResult(partialResult, pos1.getKey());

		// The discount is recomputed on every comparison, with NumberUtils.ONE as the second
		// argument, so a sort can call the engine twice per comparison.
		PriceCalculationResult calculationResult = priceModificationEngine.calculateMixAndMatchConditionValue(context, NumberUtils.ONE, matchingItem, partialResult,
				lineItemSummaryResult1);
		 discountPosition1 = calculationResult.getAmountResult();
		}
	
		 // The same local is reused for the second line's lookup, which overwrites the first
		 // line's matching item.
		 matchingItem = matchingItemForPosition.get(pos2.getKey());
		 if (matchingItem != null) {
		 	LineItemSummaryResult lineItemSummaryResult2 = PartialResultUtils.getLineItemSummaryResult(partialResult, pos2.getKey());
		    
		 	PriceCalculationResult calculationResult =priceModificationEngine.calculateMixAndMatchConditionValue(context, NumberUtils.ONE, matchingItem, partialResult,
	                   lineItemSummaryResult2);
		   discountPosition2 = calculationResult.getAmountResult();
		}
  
		// Check to see if both positions were the same nominal value
		int discountComparisonResult = discountPosition1.compareTo(discountPosition2);
		// the position with the higher sequence number comes first
		int isSeq1Bigger = seqNumber1 > seqNumber2 ?-1 : 1;
		// if they are the same we must use sequenceNumber sorting
		int discountEqualsLowestFirst = discountComparisonResult == 0 ? isSeq1Bigger : sequenceNumberSortOrder.getSortOrderModifier();
		// otherwise the discount decides, in the direction of the sort order
		return discountComparisonResult < 0 ? - 1 * sequenceNumberSortOrder.getSortOrderModifier() : discountEqualsLowestFirst;
	}

	protected boolean isLowestFirst() {
		// Both LOWEST_FIRST and LOWEST_FIRST_INT count as lowest-first.
		return ChooseItemMethodEnum.LOWEST_FIRST.is(itemChooseMethod) || ChooseItemMethodEnum.LOWEST_FIRST_INT.is(itemChooseMethod);
	}

	/**
	 * This method is final because the constructor calls it, so a subclass cannot change how the
	 * initial direction is derived.
	 */
	protected final void setSequenceNumberSortOrder() {
		if (isLowestFirst()) {
			sequenceNumberSortOrder = ComparatorSortOrder.ASCENDING;
		} else {
			sequenceNumberSortOrder = ComparatorSortOrder.DESCENDING;
		}
	}

	public ComparatorSortOrder getSequenceNumberSortOrder() {
		return sequenceNumberSortOrder;
	}

	/**
	 * This setter replaces the direction derived from the choose-item method, until the
	 * no-argument overload runs again.
	 */
	public void setSequenceNumberSortOrder(ComparatorSortOrder sequenceNumberSortOrder) {
		this.sequenceNumberSortOrder = sequenceNumberSortOrder;
	}

}
