package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

/**
 * Implementors of this class are expected to perform operations to determine
 * the eligibility of an eligibility related to AssociatedTransactionEligibility
 * entities by {@link ThresholdType}
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface ThresholdActivationCheck extends PCEPlugin<ThresholdType> {
	
	/**
	 * Determines whether or not the current {@link ThresholdPromotionConditionEligibility}
	 * is active or not.
	 * 
	 * @param context The context that the eligibility is loading from
	 * @param eligibilityWrapper The wrapper to validate activation on
	 * @return the resulting status of the eligibility
	 */
	public <E extends ThresholdPromotionConditionEligibility> 
	EligibilityStatus activate(Context context, EligibilityWrapper<E> eligibilityWrapper);
}
