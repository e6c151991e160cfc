/*
 * Eligibility condition based on a trigger value given as a BigDecimal and typed by a
 * TriggerValueTypeCode.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.TriggerValueTypeCode;

import java.math.BigDecimal;

/**
 * Warunki obsługi promocji, External trigger value
 * 
 *
 */
public interface ExternalTriggerValuePromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {

	TriggerValueTypeCode getTriggerValueTypeCode();

	void setTriggerValueTypeCode( TriggerValueTypeCode triggerValueTypeCode );

	BigDecimal getTriggerValue();

	void setTriggerValue( BigDecimal triggerValue );

	/**
	 * Holds a trigger type as a plain string next to the typed code, and the interface does not
	 * tie the two together.
	 */
	String getFreeTriggerValueTypeCode();

	void setFreeTriggerValueTypeCode( String freeTriggerValueTypeCode );

}
