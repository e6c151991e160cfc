package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;

import java.util.Map;
import java.util.Set;

/**
 * Provides access to information, that has been collected during processing of external discounts.
 */
@Api
public interface ExternalModifiersProcessingResult {

	/**
	 * @return  true if the pce behaviour shall be modified, false otherwise
	 */
	boolean shallPCEChangeBehaviour();

	/**
	 * @return map, that contains connections between line items seq numbers
	 * and highest seq numbers within external modifiers of line items
	 */
	Map<Long, Long> getHighestSeqNumberInExternalModifiersMapByLineItemSeqNumber();

	/**
	 * @return set of seq numbers of line items with external modifiers,
	 * which do not contain any seq number reference
	 */
	Set<Long> getSeqNumbersForLineItemsWithNullSeqExternalModifier();

	/**
	 * @return highest seq number in transaction related external modifiers
	 */
	long getHighestSeqNumberInTransactionRelatedExternalModifiers();

	/**
	 * @return  true if promotions shall be applied for fully priced items, false otherwise
	 */
	boolean applyPromotionsForFullyPricedItems();

	/**
	 * @return  true if further line item related promotions shall be applied, false otherwise
	 */
	boolean applyFurtherLineItemRelatedPromotions();

	/**
	 * @return  true if further transaction related promotions shall be applied, false otherwise
	 */
	boolean applyFurtherTransactionRelatedPromotions();

	/**
	 * @param shallPCEChangeBehaviour
	 * @see #shallPCEChangeBehaviour()
	 */
	void setShallPCEChangeBehaviour(boolean shallPCEChangeBehaviour);

	/**
	 * @param applyPromotionsForFullyPricedItems
	 * @see #applyPromotionsForFullyPricedItems()
	 */
	void setApplyPromotionsForFullyPricedItems(boolean applyPromotionsForFullyPricedItems);

	/**
	 * @param applyFurtherLineItemRelatedPromotions
	 * @see #applyFurtherLineItemRelatedPromotions()
	 */
	void setApplyFurtherLineItemRelatedPromotions(boolean applyFurtherLineItemRelatedPromotions);

	/**
	 * @param highestSeqNumberInTransactionRelatedExternalModifiers
	 * @see #getHighestSeqNumberInTransactionRelatedExternalModifiers()
	 */
	void setHighestSeqNumberInTransactionRelatedExternalModifiers(long highestSeqNumberInTransactionRelatedExternalModifiers);

	/**
	 * @param applyFurtherTransactionRelatedPromotions
	 * @see #applyFurtherTransactionRelatedPromotions()
	 */
	void setApplyFurtherTransactionRelatedPromotions(boolean applyFurtherTransactionRelatedPromotions);
}
