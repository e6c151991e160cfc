package com.mimetec.pricing_engine.core.eligibility.parser;

import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * A manufacturer coupon eligibility whose parse eligibility flag is off is not filed: the ad-hoc mapper turns it off
 * for the item purchase requirement that it joins with the save value threshold (save value code 6).
 */
@Order(5000)
public class ManufacturerCouponEligibilityResultParser extends AbstractEligibilityResultParser {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.MACP;
    }

    @Override
    public void parseEligibility(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        if (!(eligibilityWrapper.getEligibility() instanceof ManufacturerCouponPromotionConditionEligibilitySO)
                || ((ManufacturerCouponPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility()).isParseEligibilityFlag()) {
            super.parseEligibility(partialResult, eligibilityWrapper);
        }
    }
}
