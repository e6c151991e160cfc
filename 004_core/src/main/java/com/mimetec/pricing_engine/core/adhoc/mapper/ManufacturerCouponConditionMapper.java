/*
 * Adds a single condition to an ad hoc promotion built from a manufacturer coupon. The factory
 * creates the condition, the shared mapper service fills it from the context and the promotion,
 * and the result is set as the promotion's condition list. @Order(2000) places it after
 * lower-ordered mappers when Spring sorts them, which matters because the condition copies the
 * promotion's description and ID.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * An implementation of {@link ManufacturerCouponAdhocPromotionMapper}, which is responsible to map
 * conditions for ad hoc {@link PromotionSO}s.
 *
 * This implementation should always be the last one, so we can finish mapping at this point.
 */
@Order(2000)
public class ManufacturerCouponConditionMapper implements ManufacturerCouponAdhocPromotionMapper {

	/**
	 * Both set once in the constructor and never reassigned.
	 */
	private IPromotionSOFactory promotionFactory;
	private AdhocPromotionMapperService promotionMapperService;

	public ManufacturerCouponConditionMapper(IPromotionSOFactory promotionFactory,
			AdhocPromotionMapperService promotionMapperService) {
		this.promotionFactory = promotionFactory;
		this.promotionMapperService = promotionMapperService;
	}

	@Override
	public boolean mapManufacturerCouponAdHocPromotion(Context context,
			ManufacturerCouponSO manufacturerCoupon, PromotionSO adhocPromotion) {
		// Each call uses up one counter ID for the condition ID.
		PromotionConditionSO promotionCondition = promotionFactory.createPromotionConditionSO();
		promotionMapperService.mapPromotionConditionAttributes(context, adhocPromotion, promotionCondition);
		List<PromotionConditionSO> conditionList = new ArrayList<>();
		conditionList.add(promotionCondition);
		// A new one-element list is set, so the promotion ends up with this condition as its whole
		// list rather than an added entry.
		adhocPromotion.setConditionList(conditionList);
		// Returns true on every call, with no path that reports failure.
		return true;
	}

	@Override
	public boolean supports(Context context) {
		// Accepts any non-null context and does not look at the coupon or the promotion.
		return context != null;
	}

}
