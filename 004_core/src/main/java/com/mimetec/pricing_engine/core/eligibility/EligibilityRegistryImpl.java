/*
 * Keeps the per-request eligibility lookup maps in the Context and decides whether a loaded
 * combination eligibility may enter them. registerParentEligibilityInfo loads a combination
 * eligibility by ID and wraps it through the object factory. It then runs the wrapper past the
 * configured validators and, for non-OR combinations, checks that children exist, and only then
 * calls registerEligibility. registerEligibility indexes a wrapper under its own ID and, when it
 * has a distinct parent, in that parent's child list. Validators come in through the setter and
 * default to an empty list, in which case every wrapper passes.
 */
package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityRegistry;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EligibilityRegistryImpl implements EligibilityRegistry {

    private final static Logger LOGGER = LoggerFactory.getLogger(EligibilityRegistryImpl.class);

    private DataAccessService dataAccessService;
    private final PricingEngineObjectFactory objectFactory;
    /**
     * Empty by default, so validateEligibility accepts everything until validators are set; list
     * order decides which rejecting validator marks the wrapper first.
     */
    private List<EligibilityValidator> eligibilityValidators = new ArrayList<>();

    public EligibilityRegistryImpl(DataAccessService dataAccessService, PricingEngineObjectFactory objectFactory) {
        this.dataAccessService = dataAccessService;
        this.objectFactory = objectFactory;
    }

    public DataAccessService getDataAccessService() {
        return dataAccessService;
    }

    /**
     * Returns the eligibility itself when it is already a combination; otherwise it loads the
     * combination with parentEligibilityID from the data access service. The ID is ignored in the
     * first case.
     */
    public CombinationPromotionConditionEligibilitySO getParentEligibility(PromotionConditionEligibilitySO eligibility,
            Context context, Long parentEligibilityID) {
        if (!(eligibility instanceof CombinationPromotionConditionEligibilitySO)) {
            LOGGER.debug("[getParentEligibility] Parent eligibility is NOT instance of CombinationPromotionConditionEligibilitySO");
            return getDataAccessService().getCombinationEligibility(context, parentEligibilityID);
        } else {
            return (CombinationPromotionConditionEligibilitySO) eligibility;
        }
    }

    @Override
    public void registerEligibility(Context context, EligibilityWrapper<?> eci) {

        // The first registration of an ID wins: a later wrapper with the same internal ID is not
        // stored in the by-ID map, though it can still be added to its parent's child list below.
        Map<Long, EligibilityWrapper<?>> promotionConditionEligibilityMapById = context.getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByID();
        Long eligibilityId = eci.getEligibility().getInternalEligibilityID();
        Long parentEligibilityId = eci.getEligibility().getParentEligibilityID();

        if (!promotionConditionEligibilityMapById.containsKey(eligibilityId)) {
            promotionConditionEligibilityMapById.put(eligibilityId, eci);
        }
        // Eligibility has a parent eligibility (it is not its own parent)
        if (!eligibilityId.equals(parentEligibilityId)) {
            Map<Long, List<EligibilityWrapper<?>>> eligibilitiesByParent = context
                    .getPromotionConditionContext().getPromotionConditionEligibilityMapByParentID();
            List<EligibilityWrapper<?>> list = eligibilitiesByParent
                    .computeIfAbsent(parentEligibilityId, k -> new ArrayList<>());
            // Prevents listing the same wrapper twice when it is registered more than once; this
            // relies on the wrapper's equals.
            if (!list.contains(eci)) {
                list.add(eci);
            }
        }
    }

    /**
     * Returns null on every failure path: an unknown ID, failed validation, a non-OR combination
     * without children, or any exception from loading or validating. The caller cannot tell these
     * cases apart from the return value.
     */
    @Override
    public EligibilityWrapper<CombinationPromotionConditionEligibilitySO> registerParentEligibilityInfo(Context ctx,
            long parentEligibilityID) {
        try {
            CombinationPromotionConditionEligibilitySO eligibility = getDataAccessService()
                    .getCombinationEligibility(ctx, parentEligibilityID);
            if (eligibility == null) {
                LOGGER.error(
                        "[loadParentEligibilityInfo] No CombinationPromotionConditionEligibilitySO found with id: {} ",
                        parentEligibilityID);
                return null;
            }
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> eci = getObjectFactory()
                    .createEligibilityWrapper(eligibility);

            boolean isValid = validateEligibility(ctx, eci);

            if (!isValid) {
                return null;
            }

            // For an OR combination the child count is never loaded. For any other code, a count
            // below 1 (for example 0 from the data access service) rejects the eligibility before
            // it is registered.
            if (!CombinationCodeEnum.OR.is(eci.getCombinationCode())) {
                eci.setChildCount(getDataAccessService().getChildEligibilitiesCount(ctx, parentEligibilityID));

                if (eci.getChildCount() < 1) {
                    LOGGER.warn("Eligibility {} - No child eligibilities found for multiple eligibility",
                            parentEligibilityID);
                    return null;
                }
            }
            // Registration happens only after every check has passed, so rejected combinations
            // never appear in the context maps.
            registerEligibility(ctx, eci);
            return eci;
        } catch (Exception ex) {
            LOGGER.error("", ex);
            return null;
        }
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public List<EligibilityValidator> getEligibilityValidators() {
        return eligibilityValidators;
    }

    public void setEligibilityValidators(List<EligibilityValidator> validators) {
        this.eligibilityValidators = validators;
    }

    @Override
    public <E extends PromotionConditionEligibilitySO> boolean validateEligibility(Context context,
            EligibilityWrapper<E> eligibilityWrapper) {
        // The first supporting validator that rejects the wrapper stops the loop. Validators that
        // do not support the wrapper are skipped, and if none supports it the result is true.
        for (EligibilityValidator validator : this.eligibilityValidators) {
            if (validator.supports(eligibilityWrapper)) {
                if (!validator.isEligibilityValid(context, eligibilityWrapper)) {
                    // Marks the wrapper INVALID for every activation type, so the rejection is
                    // visible on the wrapper itself and not only in the returned false.
                    EligibilityUtils.updateEligibilityStatusForAllActivationTypes(eligibilityWrapper,
                            EligibilityStatus.INVALID);
                    return false;
                }
            }
        }
        return true;
    }

    public void setDataAccessService(DataAccessService dataAccessService) {
        this.dataAccessService = dataAccessService;
    }
}
