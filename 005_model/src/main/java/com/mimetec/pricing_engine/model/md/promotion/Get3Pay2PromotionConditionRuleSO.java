package com.mimetec.pricing_engine.model.md.promotion;

import java.math.BigDecimal;

/**
 * Warunki obsługi promocji, Kup trzy płać za dwie
 * 
 * 
 */
public interface Get3Pay2PromotionConditionRuleSO extends PromotionConditionRuleSO {

	/**
	 * @return ile pozycji należy opłacić aby pozostałe otrzymać za darmo
	 */
	BigDecimal getToBePaidQuantity();

	void setToBePaidQuantity( BigDecimal toBePaidQuantity );

}
