/*
 * Walks the eligibility tree held in the Context and hands each active eligibility to the injected
 * result parsers, which fill a PartialResult. parseEligibilities looks a wrapper up by ID, drops
 * manual eligibilities whose trigger does not fit the result's position scope, and lets every
 * supporting parser handle the rest. parseChildEligibilities then recurses into the wrappers
 * registered under that ID as their parent. The counting methods ask each parser how many position
 * eligibilities a result uses. The parser list must be set before any method runs.
 */
package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityResultParser;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EligibilityServiceImpl implements EligibilityService {

    /**
     * Order matters: parsers run, and contribute their types, in list order.
     */
    private List<EligibilityResultParser> eligibilityParserList;

    private final static Logger LOGGER = LoggerFactory.getLogger(EligibilityServiceImpl.class);

    public void parseEligibilities(Context context, PartialResult<?> partialResult, Long eligibilityID) {

        // Get eligibility wrapper from context
        EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByID().get(eligibilityID);

        // IDs that are not registered in the context, such as combinations the registry rejected,
        // are skipped silently.
        if (eligibilityWrapper == null) {
            return;
        }

        boolean isPositionRelevant = PartialResultUtils.isPositionCondition(partialResult);

        // Only manual eligibilities are checked against whether this result is a position
        // condition; every other type passes.
        if (!checkManualEligibilityValidForPosition(isPositionRelevant, eligibilityWrapper)) {
            return;
        }

        // Status is read again for each parser, so a parser that moves the wrapper away from
        // ACTIVE stops the parsers after it. Several supporting parsers may each parse the same
        // wrapper.
        for (EligibilityResultParser eligibilityParser : this.eligibilityParserList) {
            if (eligibilityParser.supports(eligibilityWrapper) && EligibilityStatus.ACTIVE
                    .equals(eligibilityWrapper.getStatus())) {
                eligibilityParser.parseEligibility(partialResult, eligibilityWrapper);
                // Parse child eligibilities of current eligibility
                parseChildEligibilities(context, partialResult, eligibilityWrapper, eligibilityParser);
            }
        }
    }

    protected void parseChildEligibilities(Context context, PartialResult<?> partialResult,
            EligibilityWrapper<?> eligibilityWrapper, EligibilityResultParser eligibilityParser) {
        // The parser decides whether children matter. The children come from the by-parent map
        // filled at registration, and each one passes through parseEligibilities with the same
        // PartialResult and the same filtering, so nested combinations are walked depth first.
        if (eligibilityParser.parseChildEligibilitiesRequired(eligibilityWrapper)) {
            List<EligibilityWrapper<?>> childEligibilites = context.getPromotionConditionContext()
                    .getPromotionConditionEligibilityMapByParentID()
                    .get(eligibilityWrapper.getEligibility().getInternalEligibilityID());
            for (EligibilityWrapper<?> childEligibility : childEligibilites) {
                parseEligibilities(context, partialResult,
                        childEligibility.getEligibility().getInternalEligibilityID());
            }
        }
    }

    private boolean checkManualEligibilityValidForPosition(boolean isPositionCondition,
            EligibilityWrapper<?> eligibilityWrapper) {
        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();
        // A non-manual eligibility short-circuits to true without calling the manual trigger
        // check.
        boolean isValid = !(eligibility instanceof ManualPromotionConditionEligibilitySO) ||
                EligibilityUtils.isValidManualTrigger(eligibilityWrapper, isPositionCondition);
        if (!isValid) {
            LOGGER.debug("[parseEligibilities] Manual eligibility {} not valid, for position: {}",
                    eligibility.getInternalEligibilityID(), isPositionCondition);
        }
        return isValid;
    }

    @Override
    public int getPartialResultPositionEligibilitiesCount(PartialResult<?> partialResult, boolean countOnlyIntervals) {
        int eligibilityCount = 0;

        for (EligibilityResultParser eligibilityParser : eligibilityParserList) {
            eligibilityCount += eligibilityParser.getPositionEligibilityCount(partialResult, countOnlyIntervals);
        }
        return eligibilityCount;
    }

    /**
     * Collects the type of each parser that reports a nonzero count over all position
     * eligibilities, not only intervals. For example, parsers reporting 2, 0 and 1 yield the first
     * and third types in list order, with repeats if two parsers share a type.
     */
    public List<EligibilityType> getEligibilityTypesUsedInRuleCalculation(PartialResult<?> partialResult) {
        List<EligibilityType> typeList = new ArrayList<>();
        for (EligibilityResultParser eligibilityParser : eligibilityParserList) {
            if (eligibilityParser.getPositionEligibilityCount(partialResult, false) != 0) {
                typeList.add(eligibilityParser.getEligibilityType());
            }
        }
        return typeList;
    }

    public void setEligibilityParserList(List<EligibilityResultParser> eligibilityParserList) {
        this.eligibilityParserList = eligibilityParserList;
    }

}
