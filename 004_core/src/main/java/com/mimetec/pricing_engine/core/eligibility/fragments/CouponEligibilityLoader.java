/*
 * Loads coupon eligibilities for the coupon numbers the transaction analysis collected and adds
 * each registered one to the coupon eligibility list in the loader context. Each coupon number
 * triggers its own data-access query. The results are concatenated in iteration order, so an
 * eligibility returned for two coupons appears twice. Item lookup keeps the inherited empty
 * default.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Shares order value 1_000 with ItemEligibilityItemLoader; among the eligibility loaders here it
 * sorts first.
 */
@Order(1_000)
public class CouponEligibilityLoader extends AbstractEligibilityLoaderFragment<CouponPromotionConditionEligibilitySO> {
    private static final Logger LOGGER = LoggerFactory.getLogger(CouponEligibilityLoader.class);

    public CouponEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public boolean supports(EligibilityType type) {
        return EligibilityTypeEnum.COUP.is(type);
    }

    @Override
    public List<CouponPromotionConditionEligibilitySO> loadEligibilities(Context context) {
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}", context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(), context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        Set<String> couponNumberSet = context.getTransactionAnalyzerContext().getCouponNumberSet();
        Long businessUnitGroupID = context.getBusinessUnitGroupID();

        List<CouponPromotionConditionEligibilitySO> allEligibilities = new ArrayList<>();
        // An empty coupon set produces no queries and an empty result. With three coupon numbers,
        // the data access service is queried three times.
        for (String couponNumber : couponNumberSet) {
            List<CouponPromotionConditionEligibilitySO> loadedEligibilities =
                    getDataAccessService().getCouponEligibilities(context,
                            businessUnitGroupID,
                            couponNumber,
                            ContextUtils.getSaleReturnTypeCodeListForTransaction(context));

            allEligibilities.addAll(loadedEligibilities);
            // The coupon number and its results go through SecureLogger rather than plain LOGGER.
            SecureLogger.debug(LOGGER, "--- finished loading of eligibilities for couponNumber: {}, eligibilities: {}", couponNumber, loadedEligibilities);
        }
        LOGGER.debug("LEAVE [loadEligibilities] loaded: #{}", allEligibilities.size());
        return allEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<CouponPromotionConditionEligibilitySO> eligibility) {
        // Appends without checking for duplicates, so registering the same wrapper twice lists it
        // twice.
        context.getEligibilityLoaderContext().getCouponEligibilityList().add(eligibility);
    }
}
