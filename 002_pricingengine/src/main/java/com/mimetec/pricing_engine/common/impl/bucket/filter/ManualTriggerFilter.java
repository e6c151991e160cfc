/*
 * Bucket filter that, for a condition with manual eligibility, keeps only line items whose
 * position carries a manual trigger matching that eligibility and the wrapper's trigger addend.
 * Conditions that are not tied to line items let every item through, and so do conditions whose
 * eligibility is not manual once a combination is resolved. The condition wrapper and context are
 * fixed at construction and shared by all accept calls.
 */
package com.mimetec.pricing_engine.common.impl.bucket.filter;

import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;

import java.util.List;
import java.util.Map;

public class ManualTriggerFilter implements BucketFilter<LineItemSummaryResult> {

	private PromotionConditionWrapper conditionWrapper;
	private Context context;

	public ManualTriggerFilter(PromotionConditionWrapper conditionWrapper, Context context) {
		this.conditionWrapper = conditionWrapper;
		this.context = context;
	}

	@Override
	public boolean accept(LineItemSummaryResult summaryResult) {
		if (conditionWrapper == null || context == null) {
			return false;
		}

		PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

		// Conditions that are not tied to line items are not filtered here.
		if (!PromotionConditionRuleUtils.isLineItemRelatedCondition(condition.getRule())) {
			return true;
		}

		Object eligibility = condition.getEligibility();
		// A combination eligibility is reduced to its manual part, so combined eligibilities are
		// checked the same way as plain manual ones.
		if (eligibility instanceof CombinationPromotionConditionEligibilitySO) {
			eligibility = EligibilityUtils.getManualEligibility(context,(CombinationPromotionConditionEligibilitySO)eligibility);
		}

		if (!(eligibility instanceof ManualPromotionConditionEligibilitySO)) {
			return true;
		}

		ManualPromotionConditionEligibilitySO manualEligibility = (ManualPromotionConditionEligibilitySO) eligibility;

		Map<Long, List<ManualPromotionTrigger>> triggerMap = context.getPromotionConditionContext().getManualPromotionTriggerMapByEligibilityID();
		// Rejects when the context has no trigger list for this eligibility ID. Only a missing
		// entry counts here; an empty list passes this check.
		if (triggerMap.get(((PromotionConditionEligibilitySO) eligibility).getInternalEligibilityID()) == null) {
			return false;
		}

		// matchTriggerToPromotion compares against the addend, so without one no trigger could
		// match.
		if (conditionWrapper.getManualTriggerAddend() == null) {
			return false;
		}

		RetailTransactionLineItem.Key key = summaryResult.getRetailTransactionLineItemKey();

		// Triggers are looked up by the item's line item key. A null result means there are no
		// triggers and leads to rejection.
		List<SaleReturnLineItemPromotionTrigger> triggersForPosition =
				context.getTransactionAnalyzerContext().getPromotionManualTriggerPositionRelevantForLineItem(key);

		if (triggersForPosition != null) {
			for (SaleReturnLineItemPromotionTrigger trigger : triggersForPosition) {
				if (matchTriggerToPromotion(manualEligibility, trigger)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A trigger matches when its type, value and sequence addend all equal those of the
	 * eligibility and the wrapper. Because the method is protected, subclasses can override this
	 * rule.
	 */
	protected boolean matchTriggerToPromotion(ManualPromotionConditionEligibilitySO manualEligibility, SaleReturnLineItemPromotionTrigger trigger) {
		return manualEligibility.getTriggerType().equals(trigger.getTriggerType())
				&& manualEligibility.getTriggerValue().equals(trigger.getTriggerValue())
				&& conditionWrapper.getManualTriggerAddend().equals(trigger.getTriggerSequenceAddend());
	}
}
