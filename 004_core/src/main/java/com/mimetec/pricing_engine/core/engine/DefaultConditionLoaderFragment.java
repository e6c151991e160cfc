/*
 * Supplies condition data to the engine from the context, the data access service and the rule
 * loaders. Activated root eligibilities come straight from the context's promotion condition
 * context, and conditions per eligibility and promotions per condition come from the data access
 * service. A condition's rule is reloaded by the first rule loader that supports its type code, or
 * is otherwise returned as held on the condition. The data access service has to be set before the
 * loading methods are called.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.engine.ConditionLoaderFragment;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RuleLoader;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * Implements a default loader for information on conditions and the associated rules. 
 * It uses the configured {@link DataAccessService} and {@link RuleLoader}s to load information.
 */
@Order(value = 1000)
public class DefaultConditionLoaderFragment implements ConditionLoaderFragment
{
	private DataAccessService dataAccessService;
	/**
	 * Loaders are tried in list order. The list starts empty, so until loaders are set each rule
	 * comes back as stored on its condition.
	 */
	private List<RuleLoader> ruleLoader = new ArrayList<RuleLoader>();

	@Override
	public Collection<Long> getActivatedEligibilities(Context context)
	{
		return context.getPromotionConditionContext().getActivatedRootEligibilities();
	}

	@Override
	public List<PromotionConditionSO> loadPromotionConditions(Context context, long eligibilityID)
	{
		return dataAccessService.getPromotionConditions(context, eligibilityID);
	}

	@Override
	public PromotionConditionRuleSO loadConditionRule(Context context, PromotionConditionWrapper conditionWrapper)
	{
		PromotionConditionRuleSO rule = conditionWrapper.getPromotionCondition().getRule();
		Long ruleID = rule.getInternalRuleID();

		// The first loader that supports the type code wins. For example, with one loader
		// supporting only type "A" and a rule of type "B", no loader matches and the condition's
		// own rule is returned.
		for (RuleLoader loader : ruleLoader)
		{
			if (loader.supports(rule.getTypeCode()))
			{
				return loader.loadPromotionConditionRule(context, ruleID);
			}
		}

		return rule;
	}

	@Override
	public PromotionSO loadPromotionForCondition(Context context, PromotionConditionWrapper conditionWrapper)
	{
		Long promotionID = conditionWrapper.getPromotionCondition().getPromotionID();
		// The promotion is looked up within the context's business unit group, using the promotion
		// ID carried by the condition.
		return dataAccessService.getPromotion(context, context.getBusinessUnitGroupID(), promotionID);
	}

	@Override
	public boolean supports(Context context)
	{
		// Returns true for every context, including null.
		return true;
	}

	public void setDataAccessService(DataAccessService dataAccessService)
	{
		this.dataAccessService = dataAccessService;
	}

	public List<RuleLoader> getRuleLoader()
	{
		return ruleLoader;
	}

	public void setRuleLoader(List<RuleLoader> ruleLoader)
	{
		this.ruleLoader = ruleLoader;
	}

}
