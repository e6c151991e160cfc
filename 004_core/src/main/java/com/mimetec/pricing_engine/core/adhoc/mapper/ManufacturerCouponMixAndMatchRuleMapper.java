/*
 * Maps a manufacturer coupon with save value code "5", "2", "1" or "0" to a mix-and-match rule and
 * attaches it to the first condition of the ad hoc promotion. The code is read from the coupon
 * through ManufacturerCouponUtils in both methods, and the choice between an OR_QUANTITY and an XO
 * combination depends on the coupon's additional purchase rules code. The rule is built from the
 * promotion factory, and the mapper service fills in first the default values and then the
 * code-specific attributes. Code "6" is accepted here without a rule, and
 * ManufacturerCouponSimpleRebateRuleMapper handles it.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ManufacturerCouponUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;

import java.math.BigDecimal;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * With Spring ordering, 5000 sorts this mapper after those with lower values, such as the
 * promotion mapper at 1000 and the simple rebate mapper at 4000.
 */
@Order(5000)
public class ManufacturerCouponMixAndMatchRuleMapper implements ManufacturerCouponAdhocPromotionMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManufacturerCouponMixAndMatchRuleMapper.class);

    private IPromotionSOFactory promotionFactory;
    private AdhocPromotionMapperService promotionMapperService;

    public ManufacturerCouponMixAndMatchRuleMapper(IPromotionSOFactory promotionFactory,
                                                   AdhocPromotionMapperService promotionMapperService) {
        this.promotionFactory = promotionFactory;
        this.promotionMapperService = promotionMapperService;
    }

    @Override
    public boolean mapManufacturerCouponAdHocPromotion(Context context, ManufacturerCouponSO manufacturerCoupon,
                                                       PromotionSO adhocPromotion) {
        // Without a condition there is nothing to attach a rule to, so the mapping is reported as
        // failed.
        if (CollectionUtils.isEmpty(adhocPromotion.getConditionList())) {
            return false;
        }
        // Only the first condition gets a rule; any further conditions are left untouched.
        PromotionConditionSO condition = adhocPromotion.getConditionList().get(0);

        String saveValueCode = ManufacturerCouponUtils.getSaveValueCode(manufacturerCoupon);

        // These four codes share one path, and mapMixAndMatchRuleBySaveValueCode then tells them
        // apart by reduction method and limit count.
        switch (saveValueCode) {
            case "5":
            case "2":
            case "1":
            case "0": {
                PromotionConditionRuleSO rule = mapMixAndMatchRule(context, manufacturerCoupon);
                if (rule != null) {
                    // The rule is linked to the condition both ways: the condition ID, as a
                    // string, becomes the rule's external ID, and the rule's internal ID is copied
                    // onto the condition.
                    rule.setExternalConditionRuleID(String.valueOf(condition.getConditionID()));
                    condition.setRule(rule);
                    condition.setInternalRuleID(rule.getInternalRuleID());
                    return true;
                }
                return false;
            }
            // Code "6" succeeds without a rule, because the simple rebate mapper attaches the rule
            // for it.
            case "6": {
                return true;
            }
            default: {
                SecureLogger.error(LOGGER, "Save value code {} is not supported for manufacturer coupons.", saveValueCode);
                return false;
            }
        }
    }

    /**
     * Returns null when the save value code has no mix-and-match mapping, so the caller can tell
     * an unmapped coupon from a built rule.
     */
    protected PromotionConditionRuleSO mapMixAndMatchRule(Context context,
                                                          ManufacturerCouponSO manufacturerCoupon) {

        MixAndMatchPromotionConditionRuleSO rule = promotionFactory.createMixAndMatchPromotionConditionRuleSO();
        // Defaults are applied before the code-specific attributes, so those attributes are set
        // last on the rule.
        promotionMapperService.mapRuleDefaultValues(context, rule);

        if (!mapMixAndMatchRuleBySaveValueCode(context, manufacturerCoupon, rule)) {
            return null;
        }
        return rule;
    }

    protected boolean mapMixAndMatchRuleBySaveValueCode(Context context, ManufacturerCouponSO manufacturerCoupon,
                                                        MixAndMatchPromotionConditionRuleSO rule) {

        String saveValueCode = ManufacturerCouponUtils.getSaveValueCode(manufacturerCoupon);
        boolean isItemCombinationOR = ManufacturerCouponUtils.isAdditionalPurchaseRulesCodeZero(manufacturerCoupon);
        // For example, if the utility reports the additional purchase rules code as zero, every
        // branch below uses OR_QUANTITY, and otherwise every branch uses XO.
        MixAndMatchCombinationTypeEnum combinationTypeEnum =
                isItemCombinationOR ? MixAndMatchCombinationTypeEnum.OR_QUANTITY : MixAndMatchCombinationTypeEnum.XO;

        MixAndMatchCombinationType combinationType;
        ReductionMethodMixAndMatch reductionMethod;
        BigDecimal limitCount;
        // For code "1" the rule gets REBATE_PERCENT with a limit of one, and for code "0" it gets
        // REBATE_SINGLE with a limit of one. The default branch is reached only when this
        // protected method is called with a code other than these four.
        switch (saveValueCode) {
            case "5":
            case "1": {
                combinationType = combinationTypeEnum;
                reductionMethod = ReductionMethodMixAndMatchEnum.REBATE_PERCENT;
                limitCount = NumberUtils.ONE;
                break;
            }
            case "2": {
                combinationType = combinationTypeEnum;
                reductionMethod = ReductionMethodMixAndMatchEnum.REBATE_PERCENT;
                // Code "2" takes its limit count from the coupon's save value and not from a fixed
                // one.
                limitCount = manufacturerCoupon.getSaveValue();
                break;
            }
            case "0": {
                combinationType = combinationTypeEnum;
                reductionMethod = ReductionMethodMixAndMatchEnum.REBATE_SINGLE;
                limitCount = NumberUtils.ONE;
                break;
            }
            default: {
                SecureLogger.error(LOGGER, "Save value code {} is not supported for manufacturer coupons.", saveValueCode);
                return false;
            }
        }

        promotionMapperService.mapMixAndMatchRuleAttributes(rule, combinationType, reductionMethod, limitCount);
        return true;
    }

    @Override
    public boolean supports(Context context) {
        // Any non-null context is accepted.
        return context != null;
    }
}
