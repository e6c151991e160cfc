package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

/**
 * Eligibility by an additional price type of the line items (e.g. a customer specific price).
 */
public interface AdditionalPriceTypePromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {

	AdditionalPriceTypeCode getAdditionalPriceTypeCode();
}
