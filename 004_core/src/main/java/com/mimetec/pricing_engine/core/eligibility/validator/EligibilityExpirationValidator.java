/*
 * Rejects an eligibility whose effective and expiration window excludes the promotion timestamp.
 * The check runs only when the configured time validation method is ELIGIBILITIES; under any other
 * method, every eligibility passes.
 */
package com.mimetec.pricing_engine.core.eligibility.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.DateUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCodeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Order 1000 is the lowest among the validators shown, so Spring ordering puts this check first.
 */
@Order(1000)
public class EligibilityExpirationValidator implements EligibilityValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(EligibilityExpirationValidator.class);

	@Override
	public <E extends PromotionConditionEligibilitySO> boolean isEligibilityValid(Context context,
		EligibilityWrapper<E> eligibilityWrapper) {

		// Precondition: context and wrapper are non-null. supports rejects only a null wrapper.
		PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();
		// Defaults to true so that other time validation methods leave the result valid.
		boolean isValid = true;

		TimeValidationMethodCode timeValidationMethod = context.getConfiguration().getTimeValidationMethod();
		if (TimeValidationMethodCodeEnum.ELIGIBILITIES.is(timeValidationMethod)) {

			// DateUtils decides whether the promotion timestamp lies within the eligibility's
			// effective and expiration date-times.
			isValid = DateUtils.isDateValid(context.getPromotionTimestamp(), eligibility.getEffectiveDateTime(),
				eligibility.getExpirationDateTime());

			if (!isValid) {
				SecureLogger.debug(LOGGER, "Eligibility {} - Invalid. Eligibility has expired",
					eligibility.getInternalEligibilityID());
			}
		}

		return isValid;
	}

	@Override
	public boolean supports(EligibilityWrapper<?> eligibility) {
		// Applies to every non-null wrapper, whatever the eligibility type.
		return eligibility != null;
	}
}
