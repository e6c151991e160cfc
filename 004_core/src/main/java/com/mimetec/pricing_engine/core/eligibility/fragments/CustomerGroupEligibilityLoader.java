/*
 * Loads customer-group eligibilities for every customer group ID the transaction analysis found
 * and appends each registered wrapper to the customer group eligibility list in the loader
 * context. Loading runs one data-access query per group ID, passing the business unit group and
 * the transaction's sale/return type codes, and concatenates the results without removing
 * duplicates. Item lookup keeps the inherited empty default.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Order value 2_000 places this fragment after coupons and before items.
 */
@Order(2_000)
public class CustomerGroupEligibilityLoader extends AbstractEligibilityLoaderFragment<CustomerGroupPromotionConditionEligibilitySO> {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomerGroupEligibilityLoader.class);

    public CustomerGroupEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public boolean supports(EligibilityType type) {
        return EligibilityTypeEnum.CGRP.is(type);
    }

    @Override
    public List<CustomerGroupPromotionConditionEligibilitySO> loadEligibilities(Context context) {
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}", context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(), context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        Set<String> customerGroupSet = context.getTransactionAnalyzerContext().getCustomerGroupIDSet();
        Long businessUnitGroupID = context.getBusinessUnitGroupID();

        List<CustomerGroupPromotionConditionEligibilitySO> allEligibilities = new ArrayList<>();
        // A transaction with no customer group IDs yields an empty list without any query. Two
        // group IDs produce two queries whose results are appended in set iteration order.
        for (String customerGroupID : customerGroupSet) {
            List<CustomerGroupPromotionConditionEligibilitySO> loadedEligibilities = getDataAccessService().getCustomerGroupEligibilities(context,
                    businessUnitGroupID,
                    customerGroupID,
                    ContextUtils.getSaleReturnTypeCodeListForTransaction(context));
            allEligibilities.addAll(loadedEligibilities);
            // Group IDs and loaded eligibilities are logged through SecureLogger instead of
            // directly on LOGGER.
            SecureLogger.debug(LOGGER, "--- finished loading of eligibilities for customerGroupNumber: {}, eligibilities: {}", customerGroupID, loadedEligibilities);
        }
        LOGGER.debug("LEAVE [loadEligibilities] loaded: #{}", allEligibilities.size());
        return allEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<CustomerGroupPromotionConditionEligibilitySO> eligibility) {
        // Plain append to a shared list; the list keeps insertion order and accepts repeated
        // wrappers.
        context.getEligibilityLoaderContext().getCustomerGroupEligibilityList().add(eligibility);
    }
}
