/*
 * Interface for a manufacturer coupon's data: its barcode and offer code, up to three qualifying
 * purchases, the save value details, the validity dates, and fields that receive the calculated
 * total discount, the interval count and the keys of the line items used.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Manufacturer coupon parsed from a GS1 coupon barcode.
 */
public interface ManufacturerCouponSO extends ModelDto {

	String getBarcode();

	void setBarcode( String barcode );

	String getOfferCode();

	void setOfferCode( String offerCode );

	/**
	 * The primary, second and third qualifying purchases share one type, and each carries its own
	 * company code, family code and purchase requirement.
	 */
	ManufacturerCouponQualifyingPurchaseSO getPrimaryQualifyingPurchase();

	void setPrimaryQualifyingPurchase( ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase );

	ManufacturerCouponQualifyingPurchaseSO getSecondQualifyingPurchase();

	void setSecondQualifyingPurchase( ManufacturerCouponQualifyingPurchaseSO secondQualifyingPurchase );

	ManufacturerCouponQualifyingPurchaseSO getThirdQualifyingPurchase();

	void setThirdQualifyingPurchase( ManufacturerCouponQualifyingPurchaseSO thirdQualifyingPurchase );

	String getAdditionalPurchaseRulesCode();

	void setAdditionalPurchaseRulesCode( String additionalPurchaseRulesCode );

	BigDecimal getSaveValue();

	void setSaveValue( BigDecimal saveValue );

	/**
	 * The save value is held both as a BigDecimal and in text form through separate setters, so
	 * nothing in this interface keeps the two in step.
	 */
	String getSaveValueStringRepresentation();

	void setSaveValueStringRepresentation( String saveValueStringRepresentation );

	String getSaveValueCode();

	void setSaveValueCode( String saveValueCode );

	String getSaveValueAppliesTo();

	void setSaveValueAppliesTo( String saveValueAppliesTo );

	void setStoreCouponFlag( String storeCouponFlag );

	void setDoNotMultiplyFlag( boolean doNotMultiplyFlag );

	LocalDate getStartDate();

	void setStartDate( LocalDate startDate );

	LocalDate getExpirationDate();

	void setExpirationDate( LocalDate expirationDate );

	BigDecimal getTotalDiscountAmount();

	void setTotalDiscountAmount( BigDecimal totalDiscountAmount );

	BigDecimal getAppliedIntervalCount();

	void setAppliedIntervalCount( BigDecimal appliedIntervalCount );

	/**
	 * The items used are recorded by RetailTransactionLineItem.Key rather than as line item
	 * objects.
	 */
	List<RetailTransactionLineItem.Key> getItemsUsedInCalculation();

	void setItemsUsedInCalculation( List<RetailTransactionLineItem.Key> itemsUsedInCalculation );
}
