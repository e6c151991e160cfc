package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;

import java.util.List;

public interface CombinationPromotionConditionEligibilitySO extends ThresholdPromotionConditionEligibility {

	/**
	 * @return the combinationCode
	 */
	CombinationCode getCombinationCode();

	/**
	 * @param combinationCode
	 *            the combinationCode to set
	 */
	void setCombinationCode( CombinationCode combinationCode );

	/**
	 * @return the promotionConditionEligibilityList
	 */
	List<PromotionConditionEligibilitySO> getChildEligibilityList();

	/**
	 * @param promotionConditionEligibilityList
	 *            the promotionConditionEligibilityList to set
	 */
	void setChildEligibilityList( List<PromotionConditionEligibilitySO> promotionConditionEligibilityList );

	Boolean getThresholdForSingleItemFlag();

	void setThresholdForSingleItemFlag( Boolean thresholdForSingleItemFlag );

}
