/*
 * Loads merchandise hierarchy group (MSTR) eligibilities for the groups recorded in the
 * transaction analyzer context. It registers them through ContextUtils and resolves their items
 * from the analyzer's MHG bucket map. loadEligibilities reads the analyzer's group information set
 * as its only item filter, so that set has to be filled before this loader runs.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(5000)
public class MerchandiseGroupEligibilityLoader extends AbstractEligibilityLoaderFragment<MHGPromotionConditionEligibilitySO> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MerchandiseGroupEligibilityLoader.class);

    public MerchandiseGroupEligibilityLoader(DataAccessService dataAccessService) {
        super(dataAccessService);
    }

    @Override
    public List<MHGPromotionConditionEligibilitySO> loadEligibilities(Context context) {
        LOGGER.debug("ENTER [loadEligibilities] promotionTimestamp={} calculationMode={} businessUnitID={} businessUnitGroupID={}",
                context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(),
                context.getTransaction().getBusinessUnitID(), context.getBusinessUnitGroupID());

        // This set is the filter handed to the query; what an empty set returns is left to the
        // data access service.
        final Set<ItemInformation> mhgInfoSet = context.getTransactionAnalyzerContext().getMerchandiseHierarchyGroupInformationSet();

        final Long businessUnitGroupID = context.getBusinessUnitGroupID();

        // Unlike the market-basket and merchandise-set loaders, this query is given no sale/return
        // type codes.
        final List<MHGPromotionConditionEligibilitySO> allEligibilities = getDataAccessService()
                .getMerchandiseGroupEligibilitiesByFilter(context, businessUnitGroupID, mhgInfoSet);

        LOGGER.debug("LEAVE [loadEligibilities] loaded: #{}", allEligibilities.size());
        return allEligibilities;
    }

    @Override
    public boolean supports(EligibilityType type) {
        return EligibilityTypeEnum.MSTR.is(type);
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<MHGPromotionConditionEligibilitySO> eligibility) {
        // Registration is delegated entirely to ContextUtils.addMhgEligibilityById.
        ContextUtils.addMhgEligibilityById(context, eligibility);
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context,
            EligibilityWrapper<MHGPromotionConditionEligibilitySO> eligibility) {
        final MHGPromotionConditionEligibilitySO mhgEligibility = eligibility.getEligibility();
        // The item info is built with null sale/return codes, and the lookup below uses its
        // getKey() value rather than the object itself. The MHG bucket map is therefore keyed
        // differently from the MSTR maps that MerchandiseGroupEligibilityItemLoader reads.
        final MhgItemInfo itemInfo = new MhgItemInfo(
                mhgEligibility.getMerchandiseHierarchyGroupID(),
                mhgEligibility.getMerchandiseHierarchyGroupIDQualifier(),
                null);
        // The result is null when no bucket is stored under that key.
        return context.getTransactionAnalyzerContext().getMhgBucketMap().get(itemInfo.getKey());
    }
}
