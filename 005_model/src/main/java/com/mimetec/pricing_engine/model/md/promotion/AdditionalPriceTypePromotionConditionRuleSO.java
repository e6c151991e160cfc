package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

/**
 * Rule applying an additional price of the line items (e.g. a customer specific price).
 */
public interface AdditionalPriceTypePromotionConditionRuleSO extends PromotionConditionRuleSO {

	AdditionalPriceTypeCode getAdditionalPriceTypeCode();

	void setIncreaseOfPriceAllowed( boolean increaseOfPriceAllowed );
}
