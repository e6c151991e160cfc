package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;

/**
 * Warunki obsługi promocji, kupon rabatowy
 * 
 *
 */
public interface CouponPromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {

	/**
	 * @return nr kuponu rabatowego
	 */
	String getCouponNumber();

	void setCouponNumber( String couponNumber );

	/**
	 * @return kod sposobu obsługi: wydaj, realizuj...
	 */
	CouponConsumptionCode getConsumptionTypeCode();

	void setConsumptionTypeCode( CouponConsumptionCode consumptionTypeCode );
}
