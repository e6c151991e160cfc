/*
 * Describes one mix-and-match entry: the items, hierarchy groups, merchandise set or manufacturer
 * coupon that can match, how many are required, and the price-change values with their reduction
 * and adjustment method codes.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;
import java.util.List;

/**
 * Warunki promocji mix&match: które produkty mogą sie ze sobą dobierać
 * 
 *
 */
public interface MatchingItemSO extends ModelDto {

	Long getInternalRuleID();

	void setInternalRuleID( Long internalRuleID );

	/**
	 * Percent, amount and new price are separate nullable BigDecimals, and nothing in the
	 * interface requires exactly one of them to be set.
	 */
	BigDecimal getPriceModificationPercent();

	void setPriceModificationPercent( BigDecimal priceModificationPercent );

	BigDecimal getPriceModificationAmount();

	void setPriceModificationAmount( BigDecimal priceModificationAmount );

	BigDecimal getNewPriceAmount();

	void setNewPriceAmount( BigDecimal newPriceAmount );

	BigDecimal getPriceModificationAllocationPercent();

	void setPriceModificationAllocationPercent( BigDecimal priceModificationAllocationPercent );

	ReductionMethodMixAndMatch getReductionMethodCode();

	void setReductionMethodCode( ReductionMethodMixAndMatch reductionMethodCode );

	AdjustmentMethodCode getAdjustmentMethodCode();

	void setAdjustmentMethodCode( AdjustmentMethodCode adjustmentMethodCode );

	BigDecimal getValue();

	void setValue( BigDecimal value );

	/**
	 * The quantity is a BigDecimal, so fractional quantities such as 1.5 fit.
	 */
	BigDecimal getRequiredQuantity();

	void setRequiredQuantity( BigDecimal requiredQuantity );

	/**
	 * The getter is getItemList but the setter parameter is itemsList; bean tools pair them by the
	 * method names, so the property is itemList.
	 */
	List<? extends MatchingItemRelationSO> getItemList();

	void setItemList( List<? extends MatchingItemRelationSO> itemsList );

	List<? extends MatchingMhgRelationSO> getMhgList();

	void setMhgList( List<? extends MatchingMhgRelationSO> mhgList );

	MerchandiseSetSO getMerchandiseSet();

	void setMerchandiseSet( MerchandiseSetSO merchandiseSet );

	/**
	 * matchingItemID is a separate nullable Long from internalRuleID, and the interface links the
	 * two in no way.
	 */
	Long getMatchingItemID();

	void setMatchingItemID( Long matchingItemID );

	MatchingManufacturerCouponRelationSO getManufacturerCoupon();

	void setManufacturerCoupon( MatchingManufacturerCouponRelationSO manufacturerCoupon );
}
