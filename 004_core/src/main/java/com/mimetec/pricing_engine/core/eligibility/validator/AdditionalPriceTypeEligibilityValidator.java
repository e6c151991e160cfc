/*
 * Accepts or rejects additional-price-type eligibilities by comparing each one's own ID with its
 * parent ID, and stays neutral on every other eligibility type.
 */
package com.mimetec.pricing_engine.core.eligibility.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import org.springframework.core.annotation.Order;

/**
 * Order value 5000 is the highest among the validators shown, so Spring ordering sorts this one
 * after all of them.
 */
@Order(5000)
public class AdditionalPriceTypeEligibilityValidator implements EligibilityValidator {

	@Override
	public <E extends PromotionConditionEligibilitySO> boolean isEligibilityValid(Context context,
		EligibilityWrapper<E> eligibilityWrapper) {

		// A missing context, wrapper or eligibility is rejected outright.
		if (context == null || eligibilityWrapper == null || eligibilityWrapper.getEligibility() == null) {
			return false;
		}

		// Other eligibility types return true, so this check never vetoes them even when it is
		// invoked for them.
		if (!(eligibilityWrapper.getEligibility() instanceof AdditionalPriceTypePromotionConditionEligibilitySO)) {
			return true;
		}

		AdditionalPriceTypePromotionConditionEligibilitySO eligibility =
			(AdditionalPriceTypePromotionConditionEligibilitySO)eligibilityWrapper.getEligibility();

		// The eligibility is valid only when it is its own parent. IDs "A" and parent "A" pass,
		// while "B" under parent "A" fails.
		return eligibility.getInternalEligibilityID().equals(eligibility.getParentEligibilityID());
	}

	@Override
	public boolean supports(EligibilityWrapper<?> eligibilityWrapper) {

		return eligibilityWrapper != null
			&& eligibilityWrapper.getEligibility() instanceof AdditionalPriceTypePromotionConditionEligibilitySO;
	}
}
