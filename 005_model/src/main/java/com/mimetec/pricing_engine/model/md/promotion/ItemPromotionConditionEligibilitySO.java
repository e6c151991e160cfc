package com.mimetec.pricing_engine.model.md.promotion;

/**
 * Warunki włączenia promocji, za zakup określonego produktu w określonym UOM
 * 
 *
 */
public interface ItemPromotionConditionEligibilitySO extends ThresholdPromotionConditionEligibility {

	String getItemID();

	void setItemID( String itemID );

	String getUnitOfMeasureCode();

	void setUnitOfMeasureCode( String unitOfMeasureCode );

}
