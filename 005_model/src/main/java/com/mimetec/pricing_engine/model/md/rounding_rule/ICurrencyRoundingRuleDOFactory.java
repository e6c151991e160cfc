/*
 * Factory contract whose one method returns a new CurrencyRoundingRuleDO, so callers need not name
 * an implementation class.
 */
package com.mimetec.pricing_engine.model.md.rounding_rule;

import com.mimetec.pricing_engine.model.IModelFactory;

public interface ICurrencyRoundingRuleDOFactory extends IModelFactory {
    CurrencyRoundingRuleDO createCurrencyRoundingRuleDO();
}
