package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;

import java.math.BigDecimal;
import java.util.List;

/**
 * Warunki obsługi promocji, mix & match
 * 
 *
 */
public interface MixAndMatchPromotionConditionRuleSO extends PromotionConditionRuleSO {

	/**
	 * Maksymalna ilość kombinacji
	 * 
	 * @return maksymalna ilość kombinacji
	 */
	BigDecimal getLimitCount();

	void setLimitCount( BigDecimal limitCount );

	/**
	 * Kod rodzaju kombinacji
	 * 
	 * @return
	 */
	MixAndMatchCombinationType getCombinationCode();

	void setCombinationCode( MixAndMatchCombinationType combinationCode );

	/**
	 * Asortyment kombinacji
	 * 
	 * @return
	 */
	List<? extends MatchingItemSO> getMatchingItemList();

	void setMatchingItemList( List<? extends MatchingItemSO> matchingItemList );

	BigDecimal getNewSetPriceAmount();

	void setNewSetPriceAmount( BigDecimal newSetPriceAmount );

}
