/*
 * Provides threshold checks with one shared test that compares an eligibility's trigger quantity
 * and amount against its thresholds, records ACTIVE or INACTIVE for the given activation type in
 * the wrapper's status map, and returns the same outcome as a boolean.
 */
package com.mimetec.pricing_engine.core.eligibility.threshold;

import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.eligibility.ThresholdActivationCheck;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

import java.math.BigDecimal;

public abstract class AbstractThresholdActivationCheck implements ThresholdActivationCheck {

	/**
	 * A disabled check counts as passed. With quantity on and amount off, a trigger quantity of 5
	 * against a threshold of 3 is reached whatever the amount is. A non-negative comparison counts
	 * as reached, so a trigger exactly equal to the threshold passes. Each call overwrites the
	 * status map entry for its activation type.
	 */
	protected <E extends ThresholdPromotionConditionEligibility> boolean
			isThresholdReached(boolean checkThresholdQuantity,
							   boolean checkThresholdAmount,
							   EligibilityWrapper<E> eligibilityWrapper,
							   BigDecimal triggerQuantity,
							   BigDecimal triggerAmount,
							   EligibilityActivationType eligibilityActivationType)
	{
		ThresholdPromotionConditionEligibility eligibility = eligibilityWrapper.getEligibility();

		boolean isQuantityThresholdReached = !checkThresholdQuantity
				|| NumberUtils.compareBD(triggerQuantity, eligibility.getThresholdQuantity()) >= 0;
		boolean isAmountThresholdReached =
				!checkThresholdAmount || NumberUtils.compareBD(triggerAmount, eligibility.getThresholdAmount()) >= 0;

		boolean isThresholdReached = isQuantityThresholdReached && isAmountThresholdReached;

		if (isThresholdReached) {
			eligibilityWrapper.getStatusMap().put(eligibilityActivationType, EligibilityStatus.ACTIVE);
			return true;
		}
		else {
			eligibilityWrapper.getStatusMap().put(eligibilityActivationType, EligibilityStatus.INACTIVE);
			return false;
		}
	}
}
