package com.mimetec.pricing_engine.core.eligibility.parser;

import com.mimetec.pricing_engine.api.eligibility.EligibilityResultParser;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Files an eligibility of the parser's type in the eligibility map of the partial result: a threshold eligibility
 * under {@link EligibilityTypeClassifier#INTERVAL} (QUTI, AMTI) or {@link EligibilityTypeClassifier#SIMPLE}
 * (QUT, AMT, AMTS, AMQU) by its threshold type code, every other eligibility under
 * {@link EligibilityTypeClassifier#NON_THRESHOLD}. A threshold eligibility without such a threshold type is left out.
 * Only the threshold eligibilities count as position eligibilities, they are the ones the eligibility rule handlers
 * calculate.
 */
public abstract class AbstractEligibilityResultParser implements EligibilityResultParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEligibilityResultParser.class);

    @Override
    public boolean supports(EligibilityWrapper<?> eligibilityWrapper) {
        return getEligibilityType().is(eligibilityWrapper.getEligibility().getTypeCode());
    }

    @Override
    public void parseEligibility(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        EligibilityTypeClassifier classifier = getClassifier(eligibilityWrapper);
        if (classifier == null) {
            LOGGER.debug("[parseEligibility] Eligibility {} has no simple or interval threshold type, not parsed",
                    eligibilityWrapper.getEligibility().getInternalEligibilityID());
            return;
        }
        partialResult.addToEligibilityMap(new EligibilityMixedKeyImpl(classifier, getEligibilityType()), eligibilityWrapper);
    }

    protected EligibilityTypeClassifier getClassifier(EligibilityWrapper<?> eligibilityWrapper) {
        if (!(eligibilityWrapper.getEligibility() instanceof ThresholdPromotionConditionEligibility)) {
            return EligibilityTypeClassifier.NON_THRESHOLD;
        }
        ThresholdType thresholdType = EligibilityUtils.getThresholdTypeCode(eligibilityWrapper);
        if (EligibilityUtils.isIntervalThresholdEligibility(thresholdType)) {
            return EligibilityTypeClassifier.INTERVAL;
        }
        if (EligibilityUtils.isSimpleThresholdEligibility(thresholdType)) {
            return EligibilityTypeClassifier.SIMPLE;
        }
        return null;
    }

    @Override
    public boolean parseChildEligibilitiesRequired(EligibilityWrapper<?> eligibilityWrapper) {
        return false;
    }

    /**
     * @return the number of interval eligibilities of the parser's type, plus the simple ones unless only
     *         intervals are counted
     */
    @Override
    public int getPositionEligibilityCount(PartialResult<?> partialResult, boolean countOnlyIntervals) {
        int count = partialResult.getEligibilityListFor(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.INTERVAL, getEligibilityType()), false).size();
        if (!countOnlyIntervals) {
            count += partialResult.getEligibilityListFor(
                    new EligibilityMixedKeyImpl(EligibilityTypeClassifier.SIMPLE, getEligibilityType()), false).size();
        }
        return count;
    }
}
