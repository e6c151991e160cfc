package com.mimetec.pricing_engine.core.rules.loader;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.rules.RuleLoader;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * RuleLoader for External Action Rules.
 * <p>
 * The order of this rule loader is: 3000. So, it is taken into account 3th of all
 * {@link com.mimetec.pricing_engine.api.rules.RuleLoader RuleLoaders}.
 *
 */
@Order(3000)
public class ExternalActionRuleLoader implements RuleLoader {

    private final DataAccessService dataAccessService;

    /**
     * Default constructor.
     *
     * @param dataAccessService instance of DataAccessService
     */
    public ExternalActionRuleLoader(final DataAccessService dataAccessService) {
        this.dataAccessService = dataAccessService;
    }

    @Override
    public boolean supports(RuleType ruleType) {
        return RuleTypeEnum.EX.is(ruleType);
    }

    @Override
    public PromotionConditionRuleSO loadPromotionConditionRule(Context context, long ruleID) {
        return getDataAccessService().getExternalActionRule(context, ruleID);
    }

    /**
     * Getter for field dataAccessService.
     *
     * @return value for field dataAccessService.
     */
    public DataAccessService getDataAccessService() {
        return dataAccessService;
    }
}
