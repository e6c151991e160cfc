/*
 * Attaches a rebate rule to the first condition of the ad hoc promotion for manufacturer coupons
 * with save value code "6". It accepts codes "5", "2", "1" and "0" without doing anything, because
 * ManufacturerCouponMixAndMatchRuleMapper builds their rules. Any other code is logged and
 * reported as a failure. The rule comes from the promotion factory and gets the service's default
 * values before the simple discount values taken from the coupon.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ManufacturerCouponUtils;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * 4000 places this mapper before the mix-and-match mapper at 5000 under Spring ordering.
 */
@Order(4000)
public class ManufacturerCouponSimpleRebateRuleMapper implements ManufacturerCouponAdhocPromotionMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManufacturerCouponSimpleRebateRuleMapper.class);

    private IPromotionSOFactory promotionFactory;
    private AdhocPromotionMapperService promotionMapperService;

    public ManufacturerCouponSimpleRebateRuleMapper(IPromotionSOFactory promotionFactory,
                                                    AdhocPromotionMapperService promotionMapperService) {
        this.promotionFactory = promotionFactory;
        this.promotionMapperService = promotionMapperService;
    }

    @Override
    public boolean mapManufacturerCouponAdHocPromotion(Context context, ManufacturerCouponSO manufacturerCoupon, PromotionSO adhocPromotion) {
        // Even a code that needs no rule here fails when the promotion has no conditions, because
        // this check comes before the switch.
        if (CollectionUtils.isEmpty(adhocPromotion.getConditionList())) {
            return false;
        }
        PromotionConditionSO condition = adhocPromotion.getConditionList().get(0);

        String saveValueCode = ManufacturerCouponUtils.getSaveValueCode(manufacturerCoupon);
        switch (saveValueCode) {
            case "5":
            case "2":
            case "1":
            case "0": {
                return true;
            }
            // Only code "6" gets a rule from this mapper; the rule is tied to the first condition
            // through the condition ID and the rule's internal ID.
            case "6": {
                PromotionConditionRuleSO rule = createSimpleDiscountRule(context, manufacturerCoupon);
                rule.setExternalConditionRuleID(String.valueOf(condition.getConditionID()));
                condition.setRule(rule);
                condition.setInternalRuleID(rule.getInternalRuleID());
                return true;
            }
            default: {
                SecureLogger.error(LOGGER, "Save value code {} is not supported for manufacturer coupons.", saveValueCode);
                return false;
            }
        }
    }

    /**
     * Defaults are applied first and the coupon's discount values after them, so the values taken
     * from the coupon are set last.
     */
    protected PromotionConditionRuleSO createSimpleDiscountRule(Context context, ManufacturerCouponSO manufacturerCoupon) {
        RebatePromotionConditionRuleSO rule = promotionFactory.createRebatePromotionConditionRuleSO();
        promotionMapperService.mapRuleDefaultValues(context, rule);
        promotionMapperService.mapSimpleDiscountRule(manufacturerCoupon, rule);
        return rule;
    }

    @Override
    public boolean supports(Context context) {
        return context != null;
    }
}
