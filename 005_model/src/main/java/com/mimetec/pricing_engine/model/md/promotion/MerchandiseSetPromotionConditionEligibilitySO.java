/*
 * Threshold eligibility condition tied to a merchandise set by string ID and set group ID, with a
 * flag that forbids mixing.
 */
package com.mimetec.pricing_engine.model.md.promotion;

/**
 * Obsługa promocji zestawowej, np warunek: kup jeden z produktów A,B C,D
 * 
 *
 */
public interface MerchandiseSetPromotionConditionEligibilitySO extends ThresholdPromotionConditionEligibility {

	String getMerchandiseSetID();

	void setMerchandiseSetID( String merchandiseSetID );

	/**
	 * This is a primitive boolean, so it cannot be null, unlike the boxed flags elsewhere.
	 */
	boolean isMixingForbidden();

	void setMixingForbidden( boolean mixingForbidden );

	String getMerchandiseSetGroupID();

	void setMerchandiseSetGroupID( String merchandiseSetGroupID );
	
	/**
	 * Deprecated; the set object keeps its merchandiseSetID as a Long, while this interface holds
	 * its own as a String.
	 */
	@Deprecated
	MerchandiseSetSO getMerchandiseSet();
	@Deprecated
	void setMerchandiseSet( MerchandiseSetSO merchandiseSet );

}
