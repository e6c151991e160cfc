/*
 * Supplies the default currency rounding rule object through the factory interface, handing back a
 * fresh CurrencyRoundingRuleDefaultDO on every call with nothing preset by the factory.
 */
package com.mimetec.pricing_engine.model_default;

import com.mimetec.pricing_engine.model.md.rounding_rule.CurrencyRoundingRuleDO;
import com.mimetec.pricing_engine.model.md.rounding_rule.ICurrencyRoundingRuleDOFactory;
import com.mimetec.pricing_engine.model_default.defaultDO.CurrencyRoundingRuleDefaultDO;

public class CurrencyRoundingRuleDODefaultFactory implements ICurrencyRoundingRuleDOFactory {
    @Override
    public CurrencyRoundingRuleDO createCurrencyRoundingRuleDO() {
        return new CurrencyRoundingRuleDefaultDO();
    }
}
