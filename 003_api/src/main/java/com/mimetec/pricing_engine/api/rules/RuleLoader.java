package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;

/**
 * A plugin that allows to customize the data access logic for loading promotion condition rules.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface RuleLoader extends PCEPlugin<RuleType> {
    /**
     * Loads promotion condition rule with the provided identifier.
     *
     * @param context - promotion engine context
     * @param id - promotion condition rule identifier
     * @return promotion condition rule
     */
    PromotionConditionRuleSO loadPromotionConditionRule(Context context, long id);
}
