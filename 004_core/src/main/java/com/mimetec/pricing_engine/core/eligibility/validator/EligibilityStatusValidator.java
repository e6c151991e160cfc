/*
 * Rejects an eligibility only when it carries a status code other than active. A null wrapper, a
 * missing eligibility or a missing status code all pass.
 */
package com.mimetec.pricing_engine.core.eligibility.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityStatusCodeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Order 2000 places this right after the expiration check among the validators shown.
 */
@Order(2000)
public class EligibilityStatusValidator implements EligibilityValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(EligibilityStatusValidator.class);

	@Override
	public <E extends PromotionConditionEligibilitySO> boolean isEligibilityValid(Context context,
		EligibilityWrapper<E> eligibilityWrapper) {

		// Returns true on null, unlike the additional-price-type and ad hoc validators, which
		// return false, so a missing wrapper never vetoes here.
		if (eligibilityWrapper == null) {
			return true;
		}

		PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();

		// A null status code is treated the same as active.
		if (eligibility == null || eligibility.getStatusCode() == null
			|| EligibilityStatusCodeEnum.STATUS_CODE_ACTIVE.is(eligibility.getStatusCode())) {
			return true;
		}

		SecureLogger.debug(LOGGER, "Eligibility {} - Invalid. Status is not 'Active'",
			eligibility.getInternalEligibilityID());

		return false;
	}

	@Override
	public boolean supports(EligibilityWrapper<?> eligibility) {
		// Applies to every non-null wrapper, whatever the eligibility type.
		return eligibility != null;
	}
}
