/*
 * Declares a plugin, keyed by promotion condition rule, that distributes rebates for one rule
 * type. Two flags tell the caller whether position-level or transaction-level distribution is
 * needed. Three distribute methods then work on a partial result at transaction or position level,
 * and each returns a boolean to the caller.
 */
package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;

/**
 * A plugin that allows to implement distributing logic to for different promotion rule types within the PCE.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface RebateDistributionProcessor extends PCEPlugin<PromotionConditionRuleSO> {

    /**
     * Names the single rule type this processor serves, which lets a caller choose the processor
     * that matches a rule.
     */
    RuleType getRuleType();

    boolean isPositionRebateDistributionRequired();

    boolean isTransactionRebateDistributionRequired();

    boolean distributeTransactionRebate(Context context,
                                        PartialResult<TransactionSummaryResult> result);

    /**
     * The caller passes the mixing-forbidden flag for each call, since it is not held by the
     * processor itself.
     */
    boolean distributePositionRebate(Context context,
                                        PartialResult<PositionSummaryResult> result, boolean isMixingForbidden);

    /**
     * Works on a position result like the method above but takes no mixing flag, and carries the
     * distribution steps that only one rule type needs.
     */
    boolean distributeRuleTypeSpecificRebate(Context context,
                                             PartialResult<PositionSummaryResult> result);
}
