/*
 * Keeps a condition, as a condition validator ordered at 4000, only when the context's promotion
 * timestamp matches one of its time restrictions, each written as a Quartz cron expression. A
 * condition with no restrictions passes. Otherwise the restrictions are checked in list order, and
 * the first one satisfied makes the condition valid. A null or unparsable expression met before
 * any match is logged and invalidates the condition at once. supports requires a wrapper that
 * carries a promotion condition.
 */
package com.mimetec.pricing_engine.core.calculation.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.TimeRestrictionSO;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Executes filter on the {@link PartialResult}. Validation based on promotion timestamp.
 */
@Order(4000)
public class ConditionTimeRestrictionValidator implements ConditionValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConditionTimeRestrictionValidator.class);

    @Override
    public boolean supports(PromotionConditionWrapper conditionWrapper) {
        return conditionWrapper != null && conditionWrapper.getPromotionCondition() != null;
    }

    @Override
    public boolean isConditionValid(Context context, PartialResult<?> partialResult) {
        PromotionConditionSO condition = partialResult.getConditionWrapper().getPromotionCondition();
        List<TimeRestrictionSO> timeRestrictions = condition.getTimeRestrictions();
        // A null or empty list means the condition has no time restriction.
        if (CollectionUtils.isEmpty(timeRestrictions)) {
            return true;
        }
        for (TimeRestrictionSO timeRestriction : timeRestrictions) {
            String restriction = timeRestriction.getRestriction();
            if(restriction == null) {
                LOGGER.error("Cron expression defined for time restriction can not be null");
                // This ends the loop with invalid even if a later restriction would have matched.
                return false;
            }
            try {
                // The expression is parsed again on every call, and one that does not match moves
                // the loop on to the next restriction.
                CronExpression cronExpression = new CronExpression(restriction);
                if (!cronExpression.isSatisfiedBy(context.getPromotionTimestamp())) {
                    continue;
                }
            } catch (ParseException e) {
                LOGGER.error("Invalid cron expression defined for time restriction: \"{}\"", restriction);
                return false;
            }
            // This is reached only when the current expression matched the timestamp.
            return true;
        }

        // No restriction matched the timestamp.
        return false;
    }

    @Override
    public String getInvalidationReason() {
        return "The promotion is currently not valid according to the defined time restrictions.";
    }

}
