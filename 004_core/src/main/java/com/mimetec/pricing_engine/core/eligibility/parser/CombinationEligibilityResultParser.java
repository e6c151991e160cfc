package com.mimetec.pricing_engine.core.eligibility.parser;

import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * An item-or combination (combination code OR) holds the threshold of its item and merchandise hierarchy group
 * children, whose own threshold type is COMB: it is filed by its threshold type and its children are not parsed.
 * Any other combination (&amp;&amp;, ||) only joins its children: it is not filed and its children are parsed.
 */
@Order(4000)
public class CombinationEligibilityResultParser extends AbstractEligibilityResultParser {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.COMB;
    }

    @Override
    public void parseEligibility(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        if (isItemOrCombination(eligibilityWrapper)) {
            super.parseEligibility(partialResult, eligibilityWrapper);
        }
    }

    @Override
    public boolean parseChildEligibilitiesRequired(EligibilityWrapper<?> eligibilityWrapper) {
        return !isItemOrCombination(eligibilityWrapper);
    }

    private boolean isItemOrCombination(EligibilityWrapper<?> eligibilityWrapper) {
        return CombinationCodeEnum.ITEM_OR.is(eligibilityWrapper.getCombinationCode());
    }
}
