/*
 * Loads market-basket total (TOTL) eligibilities for the transaction's business unit group through
 * the data access service. It registers each one by appending its wrapper to a list in the
 * eligibility loader context. The other loaders here key their registrations by ID, but this one
 * keeps a plain list in registration order.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(4000)
public class MarketBasketAmountEligibilityLoader
        extends AbstractEligibilityLoaderFragment<MarketBasketAmountEligibilitySO> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarketBasketAmountEligibilityLoader.class);

    public MarketBasketAmountEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public boolean supports(EligibilityType type) {
        // The type goes into is as an argument, so a null type is never dereferenced in this
        // method itself.
        return EligibilityTypeEnum.TOTL.is(type);
    }

    @Override
    public List<MarketBasketAmountEligibilitySO> loadEligibilities(Context context) {
        // Logs the values that shape the query: promotion timestamp, calculation mode, business
        // unit and business unit group.
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}",
                context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(),
                context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        final Long businessUnitGroupID = context.getBusinessUnitGroupID();
        // Filters by the business unit group and by the sale/return type code list that
        // ContextUtils derives from the current transaction.
        final List<MarketBasketAmountEligibilitySO> loadedEligibilities = getDataAccessService()
                .getMarketBasketAmountEligibilities(context, businessUnitGroupID, ContextUtils.getSaleReturnTypeCodeListForTransaction(context));

        LOGGER.debug("LEAVE [loadEligibilities] loaded: #{}", loadedEligibilities.size());
        return loadedEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<MarketBasketAmountEligibilitySO> eligibility) {
        final List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> marketBasketAmountEligibilities =
                context.getEligibilityLoaderContext().getMarketBasketAmountEligibilityList();

        // There is no duplicate check, so registering the same wrapper twice stores it twice.
        marketBasketAmountEligibilities.add(eligibility);
    }
}
