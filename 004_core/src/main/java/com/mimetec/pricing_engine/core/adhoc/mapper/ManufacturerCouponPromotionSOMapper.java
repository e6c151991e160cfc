/*
 * Gives the ad hoc promotion a fresh ID from the context and copies the coupon's promotion-level
 * attributes onto it through the mapper service. It always reports success.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import org.springframework.core.annotation.Order;

/**
 * At 1000 this mapper sorts before the rule mappers at 4000 and 5000 under Spring ordering.
 */
@Order(1000)
public class ManufacturerCouponPromotionSOMapper implements ManufacturerCouponAdhocPromotionMapper {

    private AdhocPromotionMapperService promotionMapperService;

    public ManufacturerCouponPromotionSOMapper(AdhocPromotionMapperService promotionMapperService) {
        this.promotionMapperService = promotionMapperService;
    }

    @Override
    public boolean mapManufacturerCouponAdHocPromotion(Context context, ManufacturerCouponSO manufacturerCoupon, PromotionSO adhocPromotion) {
        // Each call takes the next ID from the context, so mapping the same promotion twice would
        // give it a second ID.
        long promotionID = context.getNextAdHocPromotionID();
        promotionMapperService.mapPromotionAttributes(context, adhocPromotion, promotionID, manufacturerCoupon);
        return true;
    }

    @Override
    public boolean supports(Context context) {
        return context != null;
    }
}
