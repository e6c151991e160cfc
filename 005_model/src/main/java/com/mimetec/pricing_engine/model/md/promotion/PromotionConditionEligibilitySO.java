/*
 * Base contract extended by the eligibility conditions. It holds an internal ID and type code,
 * root and parent IDs with a Short level that place the condition in a tree, a validity window, a
 * status and a negation flag.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.sql.Timestamp;

/**
 * Warunki włączenia do promocji
 * 
 *
 */
public interface PromotionConditionEligibilitySO extends ModelDto {

	Long getInternalEligibilityID();

	void setInternalEligibilityID( Long internalEligibilityID );

	EligibilityType getTypeCode();

	void setTypeCode( EligibilityType typeCode );

	Long getRootEligibilityID();

	void setRootEligibilityID( Long rootEligibilityID );

	Long getParentEligibilityID();

	void setParentEligibilityID( Long parentEligibilityID );

	Short getLevelID();

	void setLevelID( Short levelID );

	Timestamp getEffectiveDateTime();

	void setEffectiveDateTime( Timestamp effectiveDateTime );

	Timestamp getExpirationDateTime();

	void setExpirationDateTime( Timestamp expirationDateTime );

	/**
	 * Status is a plain String here, unlike the typed MhgStatusCode used by AssociatedMhgSO.
	 */
	String getStatusCode();

	void setStatusCode( String statusCode );

	/**
	 * This is a boxed Boolean, so null is possible besides true and false.
	 */
	Boolean getNegationFlag();

	void setNegationFlag( Boolean value );

	
}
