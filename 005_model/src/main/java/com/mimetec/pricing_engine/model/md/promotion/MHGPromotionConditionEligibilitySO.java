/*
 * Adds to the threshold eligibility a merchandise hierarchy group, identified by ID and qualifier
 * as in AssociatedMhgSO, and a flag for the single-item threshold.
 */
package com.mimetec.pricing_engine.model.md.promotion;

/**
 * Warunki włączenia promocji, za zakup w danej grupie asortymentowej
 * 
 *
 */

public interface MHGPromotionConditionEligibilitySO extends ThresholdPromotionConditionEligibility {

	String getMerchandiseHierarchyGroupIDQualifier();

	void setMerchandiseHierarchyGroupIDQualifier( String merchandiseHierarchyGroupIDQualifier );

	String getMerchandiseHierarchyGroupID();

	void setMerchandiseHierarchyGroupID( String merchandiseHierarchyGroupID );

	/**
	 * This is a boxed Boolean, so null is a third state besides true and false.
	 */
	Boolean getThresholdForSingleItemFlag();

	void setThresholdForSingleItemFlag( Boolean thresholdForSingleItemFlag );

	
}
