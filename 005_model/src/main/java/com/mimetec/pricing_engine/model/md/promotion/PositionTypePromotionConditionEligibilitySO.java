/*
 * Eligibility condition that matches on a PositionType value in addition to the shared eligibility
 * fields.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;

public interface PositionTypePromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {
	PositionType getPositionType();

	void setPositionType( PositionType positionType );

}
