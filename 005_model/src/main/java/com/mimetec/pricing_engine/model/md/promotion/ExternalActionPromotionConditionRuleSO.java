/*
 * Extends the promotion condition rule with an external action, identified by ID and description,
 * and carries its parameters and texts as lists.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import java.util.List;

/**
 * Warunki obsługi promocji, external action
 * 
 *
 */
public interface ExternalActionPromotionConditionRuleSO extends PromotionConditionRuleSO {

	String getExternalActionID();

	void setExternalActionID( String externalActionID );

	String getExternalActionDescription();

	void setExternalActionDescription( String externalActionDescription );

	/**
	 * Bounded wildcard lists accept lists of any subtype, so elements can be read through this
	 * reference but not added.
	 */
	List<? extends ExternalActionParameterSO> getExternalActionParameterList();

	void setExternalActionParameterList( List<? extends ExternalActionParameterSO> externalActionParameterList );

	List<? extends ExternalActionTextSO> getExternalActionTextList();

	void setExternalActionTextList( List<? extends ExternalActionTextSO> externalActionTextList );
}
