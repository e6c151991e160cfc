/*
 * Loads additional-price-type eligibilities for the current business unit group and registers each
 * one in the context by its ID. Loading is skipped entirely when the transaction analysis found no
 * additional-price-type item buckets. Otherwise a single data-access query covers every
 * AdditionalPriceTypeCodeEnum value and the transaction's sale/return type codes. Item lookup
 * keeps the inherited empty default.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * When Spring sorts the fragment beans, a lower order value comes first, so this fragment sorts
 * after those ordered 1_000 to 3_000 and before 10_000.
 */
@Order(7_000)
public class AdditionalPriceTypeEligibilityLoader extends AbstractEligibilityLoaderFragment<AdditionalPriceTypePromotionConditionEligibilitySO> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdditionalPriceTypeEligibilityLoader.class);


    public AdditionalPriceTypeEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public List<AdditionalPriceTypePromotionConditionEligibilitySO> loadEligibilities(Context context) {
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}", context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(), context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        // MapUtils.isEmpty treats a null map like an empty one, so either case returns an empty
        // list without querying.
        if (MapUtils.isEmpty(context.getTransactionAnalyzerContext().getAdditionalPriceTypeItemBucketMap())) {
            return Collections.emptyList();
        }

        // All enum codes are passed in one call rather than only the codes present in the bucket
        // map, so the query itself decides which price types match.
        List<AdditionalPriceTypePromotionConditionEligibilitySO> additionalPriceTypeEligibilities = getDataAccessService().getAdditionalPriceTypeEligibilities(context, context.getBusinessUnitGroupID(),
                Arrays.asList(AdditionalPriceTypeCodeEnum.values()),
                ContextUtils.getSaleReturnTypeCodesForTransaction(context));

        LOGGER.debug("LEAVE [loadEligibilities] loaded: #{}", additionalPriceTypeEligibilities.size());
        return additionalPriceTypeEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO> eligibility) {
        // Registration is delegated to ContextUtils, which files the wrapper by eligibility ID.
        ContextUtils.addAdditionalPriceTypeEligibilityById(context, eligibility);
    }

    @Override
    public boolean supports(EligibilityType type) {
        // Only eligibilities of type APRT are handled here.
        return EligibilityTypeEnum.APRT.is(type);
    }

}
