/*
 * Manually triggered eligibility condition with the trigger type and value as strings, threshold,
 * interval and limit amounts, a privilege type and a flag for whether the user must act.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.PrivilegeType;

import java.math.BigDecimal;

/**
 * Warunek włączenia promocji ręcznie
 * 
 *
 */
public interface ManualPromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {

	String getTriggerType();

	void setTriggerType( String TriggerType );

	String getTriggerValue();

	void setTriggerValue( String triggerValue );

	/**
	 * All three amounts are nullable BigDecimals, and the interface sets no order among threshold,
	 * interval and limit.
	 */
	BigDecimal getThresholdValue();

	void setThresholdValue( BigDecimal thresholdValue );

	BigDecimal getIntervalValue();

	void setIntervalValue( BigDecimal intervalValue );

	BigDecimal getLimitValue();

	void setLimitValue( BigDecimal limitValue );

	PrivilegeType getPrivilegeType();

	void setPrivilegeType( PrivilegeType privilegeType );

	Boolean getUserActionRequiredFlag();

	void setUserActionRequiredFlag( Boolean userActionRequiredFlag );
}
