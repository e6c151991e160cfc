package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * <pre>
 *
 * Type of control of the Profile.
 *         String [1..1]
 *         Loyalty (Discount) Core "PO" PO:PromotionGeneration (UsedAsFilter) PO PO:PromotionGeneration (one required)
 *                                 "SU" SU:UsageLimit SU SU:UsageLimit
 *                                 "SP" SP:SubPromotion (BuyXGetYDiscount) SP SP:SubPromotion (one required)
 *                                 "PC" PC:PriceCondition PC :PriceCondition (one required)
 * </pre>
 */
public interface RuleControlType extends ValueTypeEnum<RuleControlType> {}
