package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

/**
 * A class that handles the logic for a specific type of promotion condition eligibility.
 * <p>
 * Each implementation of this interface defines a specific {@link EligibilityType}
 * and it will only be invoked for this type.
 * <p>
 * A condition evaluation for a promotion is performed in multiple steps, looping over item positions and transaction
 * level, and this interface defines one handler method for each of these steps.
 * <p>
 * N+ eligibilities (counting up to the maximum number of positions present in the transaction) are only handled
 * within the item positions loop, since the "multiplication" mechanism for N+ eligibilities cannot be triggered
 * when the count of eligible items is 0: it starts at e.g. "2+" if earlier position-level eligibilities already
 * counted 2 eligible items.
 * Alternative eligibility types are not specified here because they should be handled as one of the N-step rules
 * instead of interval-based rules.
 * <p>
 * The {@link PCEPlugin} parameterization for this interface has type {@link PartialResult}, since every handler
 * method will operate on this type of context object.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityRuleHandler extends PCEPlugin<PartialResult<?>> {
    /**
     * Returns the type of eligibility handled by this implementation.
     */
    EligibilityType getEligibilityType();

    /**
     * Method invoked during the "position loop", when no interval has been processed yet: any fired eligibility units
     * are immediately consumed and the corresponding rules are applied if the fired units reach the needed quantity.
     *
     * @return true if any eligibility was fired, false otherwise.
     */
    boolean applyPositionRulesForSimpleEligibilities(Context context,
                                                     PartialResult<?> promotionConditionContext);

    /**
     * Method invoked during position loop, after a rule within the current interval has been successfully applied as
     * part of the initial execution (i.e. "the first time" the engine is invoked).
     * <p>Fired eligibilities are consumed and a rule is applied each time a full interval has been accumulated.
     *
     * @return true if any eligibility was fired, false otherwise.
     */
    boolean applyPositionRulesForIntervalEligibilities(Context context,
                                                       PartialResult<?> promotionConditionContext);

    /**
     * Method invoked during the "transaction loop", when no interval has been processed yet: any fired eligibility
     * units are immediately consumed and the corresponding rules are applied if the fired units reach the needed
     * quantity.
     *
     * @return true if any eligibility was fired, false otherwise.
     */
    boolean applyTransactionRulesForSimpleEligibilities(Context context,
                                                        PartialResult<?> promotionConditionContext);

    /**
     * Method invoked during transaction loop, after a rule within the current interval has been successfully applied
     * as part of the initial execution (i.e. "the first time" the engine is invoked).
     * <p>Fired eligibilities are consumed and a rule is applied each time a full interval has been accumulated.
     *
     * @return true if any eligibility was fired, false otherwise.
     */
    boolean applyTransactionRulesForIntervalEligibilities(Context context,
                                                          PartialResult<?> promotionConditionContext);

    /**
     * Multiplies N+ eligibilities by 2, 3, 4... until either the end of the transaction is reached or the current
     * eligibility has been increased so much that no positions are eligible anymore.
     * <p>
     * The rules associated to the multiplied eligibilities are applied if the fired units exceed the level set
     * for the eligibility and no next interval rule is to be invoked: it applies mainly to Quantity eligibilities,
     * while Amount eligibilities will never apply a rule during multiplication because they have a "universal"
     * next interval conditional rule assigned to them.
     */
    boolean applyNextPositionIntervalRulesForEligibility(Context context,
                                                         PartialResult<?> promotionConditionContext);

    /**
     * Multiplies N+ eligibilities by 2, 3, 4... until either the end of the transaction is reached or the current
     * eligibility has been increased so much that no positions are eligible anymore:
     * in this case the N matches only the last eligible position in the transaction.
     * <p>
     * The rules associated to the multiplied eligibilities are applied if the fired units exceed the level set
     * for the eligibility and no next interval rule is to be invoked: it applies mainly to Quantity eligibilities,
     * while Amount eligibilities will never apply a rule during multiplication because they have a "universal"
     * next interval conditional rule assigned to them.
     */
    boolean applyNextTransactionIntervalRulesForEligibility(Context context,
                                                            PartialResult<?> promotionConditionContext);

    /**
     * Tells if mixing is forbidden for the eligibility.
     * @return true if mixing is forbidden.
     */
    boolean isMixingForbidden(final PromotionConditionEligibilitySO eligibility);
}
