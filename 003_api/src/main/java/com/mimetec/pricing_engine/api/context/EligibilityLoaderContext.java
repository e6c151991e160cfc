package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;

import java.util.List;
import java.util.Map;

/**
 * Provides access to information, that has been collected during loading of the eligibilities.
 */
@Api
public interface EligibilityLoaderContext {

    /**
     * Returns the mapping from merchandise set IDs to its eligibilities.
     *
     * @return merchandise set IDs mapped to eligibilities.
     */
    Map<String, List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>>> getMerchandiseSetEligibilitiesByID();

    /**
     * Returns the mapping from eligibility IDs to the item eligibilities.
     *
     * @return the eligibility IDs mapped to {@link ItemPromotionConditionEligibilitySO}s.
     */
    Map<Long, EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getItemEligibilityMapByItemEligibilityID();

    /**
     * Returns the mapping from eligibility IDs to MHG eligibilities.
     *
     * @return the eligibility IDs mapped to {@link MHGPromotionConditionEligibilitySO}s.
     */
    Map<Long, EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getMhgEligibilityMapByMhgEligibilityID();

    /**
     * @return the list of customer group eligibilities.
     */
    List<EligibilityWrapper<CustomerGroupPromotionConditionEligibilitySO>> getCustomerGroupEligibilityList();

    /**
     * @return the list of coupon eligibilities.
     */
    List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> getCouponEligibilityList();

    /**
     * @return the list of transaction basket amount eligibilities.
     */
    List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> getMarketBasketAmountEligibilityList();

    /**
     * @return the list of manual promotion eligibilities with position activation type.
     */
    List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> getManualPromotionEligibilityListForPositions();

    /**
     * @return the list of manual promotion eligibilities with transaction activation type.
     */
    List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> getManualPromotionEligibilityListForTransaction();

    /**
     * Returns the mapping from eligibility IDs to the manufacturer coupon eligibilities.
     *
     * @return the eligibility IDs mapped to {@link ManufacturerCouponPromotionConditionEligibilitySO}s.
     */
    Map<Long, ManufacturerCouponPromotionConditionEligibilitySO> getManufacturerCouponEligibilityMapByEligibilityID();

    /**
     * Returns the mapping from eligibility IDs to the additional price type eligibilities.
     *
     * @return the eligibility IDs mapped to {@link AdditionalPriceTypePromotionConditionEligibilitySO}s.
     */
    Map<Long, EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO>> getAdditionalPriceTypeEligibilityMapByEligibilityID();
}
