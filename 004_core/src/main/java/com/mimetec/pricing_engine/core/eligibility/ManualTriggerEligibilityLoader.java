/*
 * Loads the manual-trigger eligibilities matching the triggers found in a transaction and stores
 * them in the Context, first for line-item triggers and then for transaction triggers. Each
 * trigger is resolved into eligibilities through the data access service. An eligibility already
 * in the by-ID context map is extended with the new line item key or marked as transaction-level.
 * A new one is wrapped and given a status; if active, it is added to the loader context list,
 * registered, activated and linked to its trigger. Matching triggers are also recorded under the
 * eligibility's ID, except for new eligibilities whose status code is not active.
 */
package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityActivator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityRegistry;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityStatusCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Ordering value among eligibility loaders under Spring's Order annotation, where lower values
 * sort earlier.
 */
@Order(value = 2000)
public class ManualTriggerEligibilityLoader implements EligibilityLoader {

    private final static Logger LOGGER = LoggerFactory.getLogger(ManualTriggerEligibilityLoader.class);

    private DataAccessService dataAccessService;
    private final EligibilityRegistry eligibilityRegistry;
    private final EligibilityActivator eligibilityActivator;

    /**
     * Defaults to the provider's factory; setObjectFactory replaces it for all later wrapper
     * creation.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider
            .getPricingEngineObjectFactory();
    
    public ManualTriggerEligibilityLoader(DataAccessService dataAccessService, EligibilityRegistry eligibilityRegistry,
            EligibilityActivator eligibilityActivator) {
        this.dataAccessService = dataAccessService;
        this.eligibilityRegistry = eligibilityRegistry;
        this.eligibilityActivator = eligibilityActivator;
    }

    @Override
    public boolean supports(EligibilityType eligibilityType) {
        // This loader handles only the MANU eligibility type.
        return EligibilityTypeEnum.MANU.is(eligibilityType);
    }

    @Override
    public void execute(Context context) {
        LOGGER.trace("[execute] Entered");

        // The position pass runs first so the transaction pass finds its wrappers in the by-ID map
        // and flags them instead of creating second wrappers for the same eligibility.
        loadForPositions(context);

        loadForTransaction(context);

        LOGGER.trace("[execute] Finished");
    }
    
    private void loadForPositions(Context context) {
        List<ManualPromotionConditionEligibilitySO> loadedEligibilities;
        LOGGER.debug("[loadForPositions] Load position related manual eligibilities");
        Long businessUnitGroupID = context.getBusinessUnitGroupID();

        // Computed once and reused for every line-item trigger query in the loop below.
        List<SaleReturnTypeCode> saleReturnTypeCodes = ContextUtils.getSaleReturnTypeCodeListForTransaction(context);

        Map<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>> manualTriggerMap = context
                .getTransactionAnalyzerContext().getPromotionManualTriggerPositionRelevant();

        for (Map.Entry<RetailTransactionLineItem.Key, ArrayList<SaleReturnLineItemPromotionTrigger>> promotionManualTriggerEntry : manualTriggerMap
                .entrySet()) {

            RetailTransactionLineItem.Key lineItemKey = promotionManualTriggerEntry.getKey();

            ArrayList<SaleReturnLineItemPromotionTrigger> triggerList = promotionManualTriggerEntry.getValue();

            // Each trigger is queried separately. One line item with triggers T1 and T2 that both
            // match eligibility 5 therefore yields one wrapper with two recorded triggers.
            for (SaleReturnLineItemPromotionTrigger trigger : triggerList) {
                String triggerType = trigger.getTriggerType();
                String triggerValue = trigger.getTriggerValue();

                loadedEligibilities = getDataAccessService().getManualPromotionEligibilities(context,
                        businessUnitGroupID, triggerType, triggerValue, saleReturnTypeCodes);

                storeLoadedEligibilitiesInContextForPositions(context, loadedEligibilities, lineItemKey, trigger);
            }
        }
    }

    /**
     * Runs the same query per transaction-level trigger but without a line item key; here the
     * sale/return type codes are recomputed for each trigger.
     */
    private void loadForTransaction(Context context) {
        LOGGER.debug("[loadForTransaction] Load transaction related manual eligibilities");
        Long businessUnitGroupID = context.getBusinessUnitGroupID();
        List<RetailTransactionPromotionTrigger> promotionManualTriggerTransactionRelevant = context
                .getTransactionAnalyzerContext().getPromotionManualTriggerTransactionRelevant();
        for (RetailTransactionPromotionTrigger trigger : promotionManualTriggerTransactionRelevant) {
            String triggerType = trigger.getTriggerType();
            String triggerValue = trigger.getTriggerValue();

            List<ManualPromotionConditionEligibilitySO> manualPromotionEligibilities = getDataAccessService()
                    .getManualPromotionEligibilities(context, businessUnitGroupID, triggerType, triggerValue,
                            ContextUtils.getSaleReturnTypeCodeListForTransaction(context));
            storeLoadedEligibilitiesInContextForTransaction(context, manualPromotionEligibilities, trigger);
        }
    }

    private void storeLoadedEligibilitiesInContextForPositions(Context context,
            List<ManualPromotionConditionEligibilitySO> loadedEligibilities,
            RetailTransactionLineItem.Key retailTransactionLineItemKey,
            SaleReturnLineItemPromotionTrigger promotionManualTrigger) {

        List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> manualTriggerEligibilities = context.getEligibilityLoaderContext().getManualPromotionEligibilityListForPositions();
        Map<Long, EligibilityWrapper<?>> eligibilityMapByID = context.getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByID();
        for (ManualPromotionConditionEligibilitySO loadedEligibility : loadedEligibilities) {
            Long internalEligibilityID = loadedEligibility.getInternalEligibilityID();
            // A known eligibility with a line item key is only extended. For example, eligibility
            // 5 created for line item A, then matched on line item B, gets B's key added and the
            // trigger recorded. A null key takes the else branch even for a known ID and builds a
            // fresh wrapper, which the registry does not store over the existing by-ID entry.
            if (eligibilityMapByID.containsKey(internalEligibilityID) && retailTransactionLineItemKey != null) {
                addLineItemKeyToManualEligibility(eligibilityMapByID, internalEligibilityID,
                        retailTransactionLineItemKey);

                saveManualTriggersByEligibilityIdToContext(context, internalEligibilityID, promotionManualTrigger);

            } else {
                addEligibilityWrapper(context, promotionManualTrigger, manualTriggerEligibilities, loadedEligibility,
                        retailTransactionLineItemKey);
            }
        }
    }

    /**
     * Adds the key to the manual wrapper and, when its parent is registered and is a combination,
     * to the parent as well, so the combination also carries the line items holding the trigger.
     * An ID missing from the map changes nothing.
     */
    private void addLineItemKeyToManualEligibility(Map<Long, EligibilityWrapper<?>> eligibilityMapByID,
            Long internalEligibilityID, RetailTransactionLineItem.Key retailTransactionLineItemKey) {
        EligibilityWrapper<?>eligibilityWrapperManualPromotion=eligibilityMapByID.get(internalEligibilityID);
        if(eligibilityWrapperManualPromotion!=null) {
            eligibilityWrapperManualPromotion.addAssociatedRetailTransactionLineItemKey(retailTransactionLineItemKey);
            
            Long parentEligibilityID = eligibilityWrapperManualPromotion.getEligibility().getParentEligibilityID();
            EligibilityWrapper<?>parentEligibilityWrapper=eligibilityMapByID.get(parentEligibilityID);
            if(parentEligibilityWrapper!=null && parentEligibilityWrapper.getEligibility() instanceof CombinationPromotionConditionEligibilitySO) {
                parentEligibilityWrapper.addAssociatedRetailTransactionLineItemKey(retailTransactionLineItemKey);
            }
        }                

    }

    @SuppressWarnings("unchecked")
    private void storeLoadedEligibilitiesInContextForTransaction(Context context,
            List<ManualPromotionConditionEligibilitySO> loadedEligibilities, RetailTransactionPromotionTrigger trigger) {
        LOGGER.debug("[storeLoadedEligibilitiesInContextForTransaction]");

        List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> manualTriggerEligibilities = context.getEligibilityLoaderContext().getManualPromotionEligibilityListForTransaction();
        Map<Long, EligibilityWrapper<?>> eligibilityMapByID = context.getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByID();
        for (ManualPromotionConditionEligibilitySO loadedEligibility : loadedEligibilities) {
            Long internalEligibilityID = loadedEligibility.getInternalEligibilityID();
            // An eligibility already loaded, for example by the position pass, is flagged as
            // transaction-level and put on the transaction list only once, guarded by the flag.
            // Its trigger is recorded on every match.
            if (eligibilityMapByID.containsKey(internalEligibilityID)) {
                EligibilityWrapper<?>eligibilityWrapperManualPromotion=eligibilityMapByID.get(internalEligibilityID);
                if(!eligibilityWrapperManualPromotion.isManualTriggerTransactionLevel()) {
                    eligibilityWrapperManualPromotion.setManualTriggerTransactionLevel(true);
                    // Unchecked cast: it treats whatever wrapper is stored under a manual
                    // eligibility's ID as wrapping a ManualPromotionConditionEligibilitySO.
                    manualTriggerEligibilities.add((EligibilityWrapper<ManualPromotionConditionEligibilitySO>) eligibilityWrapperManualPromotion);
                }
                saveManualTriggersByEligibilityIdToContext(context, internalEligibilityID, trigger);
            } else {
                
                // For an inactive eligibility, addEligibilityWrapper returns a wrapper it stored
                // nowhere, so the flag set next reaches only that returned object, not the
                // context.
                EligibilityWrapper<ManualPromotionConditionEligibilitySO> eligibilityWrapperManualPromotion = addEligibilityWrapper(context, trigger, manualTriggerEligibilities, loadedEligibility, null);
                eligibilityWrapperManualPromotion.setManualTriggerTransactionLevel(true);
            }
        }

    }

    /**
     * Builds a wrapper for a newly loaded manual eligibility and sets its status from the status
     * code. A null code counts as active. Any other non-active code yields an INACTIVE wrapper
     * that is returned without being listed, registered, activated or linked to the trigger;
     * active wrappers go through those four steps in that order.
     */
    protected EligibilityWrapper<ManualPromotionConditionEligibilitySO> addEligibilityWrapper(Context context, ManualPromotionTrigger trigger, List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> manualTriggerEligibilities,
            ManualPromotionConditionEligibilitySO loadedEligibility, RetailTransactionLineItem.Key retailTransactionLineItemKey) {
        Long internalEligibilityID = loadedEligibility.getInternalEligibilityID();

        EligibilityWrapper<ManualPromotionConditionEligibilitySO> eligibilityWrapper = getObjectFactory().createEligibilityWrapper(loadedEligibility);

        String eligibilityStatusCode = loadedEligibility.getStatusCode();

        if (eligibilityStatusCode != null && !EligibilityStatusCodeEnum.STATUS_CODE_ACTIVE.is(eligibilityStatusCode)) {
            SecureLogger.debug(LOGGER,
                    "Manual promotion eligibility's status is not 'Active'. Eligibility id: {} Trigger type: {} Trigger lineItem: {}",
                    new Object[] { internalEligibilityID, loadedEligibility.getTriggerType(),
                            loadedEligibility.getTriggerValue() });
            SecureLogger.trace(LOGGER, "EligibilityWrapper: {}", new Object[] { eligibilityWrapper });

            eligibilityWrapper.setStatus(EligibilityStatus.INACTIVE);
            
            return eligibilityWrapper;
        }

        eligibilityWrapper.setStatus(EligibilityStatus.ACTIVE);

        if (retailTransactionLineItemKey != null) {
            eligibilityWrapper.addAssociatedRetailTransactionLineItemKey(retailTransactionLineItemKey);
        }

        // save loaded eligibility in context (eligibility store)
        manualTriggerEligibilities.add(eligibilityWrapper);

        // Registration comes before activation, so the wrapper is already in the by-ID map when
        // the activator, which receives only the ID, runs; registration also files the wrapper
        // under its parent ID.
        getEligibilityRegistry().registerEligibility(context, eligibilityWrapper);

        getEligibilityActivator().activateEligibility(context, internalEligibilityID);

        saveManualTriggersByEligibilityIdToContext(context, internalEligibilityID, trigger);

        LOGGER.debug("Eligibility {} - Finished activation, status: {}", internalEligibilityID,
                eligibilityWrapper.getStatus());

        return eligibilityWrapper;
    }

    /**
     * Appends the trigger to the list kept for each eligibility ID, creating the list on first
     * use, and keeps duplicates. For example, eligibility 5 matched by T1 on line items A and B
     * and by T2 on A ends with three entries, T1 among them twice.
     */
    private void saveManualTriggersByEligibilityIdToContext(Context context, Long internalEligibilityID,
            ManualPromotionTrigger trigger) {
        Map<Long, List<ManualPromotionTrigger>> triggerMap = context.getPromotionConditionContext()
                .getManualPromotionTriggerMapByEligibilityID();

        if (triggerMap.get(internalEligibilityID) == null) {
            triggerMap.put(internalEligibilityID, new ArrayList<>());
        }
        triggerMap.get(internalEligibilityID).add(trigger);
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    public DataAccessService getDataAccessService() {
        return dataAccessService;
    }

    public EligibilityRegistry getEligibilityRegistry() {
        return eligibilityRegistry;
    }

    public EligibilityActivator getEligibilityActivator() {
        return eligibilityActivator;
    }

    public void setDataAccessService(DataAccessService dataAccessService) {
        this.dataAccessService = dataAccessService;
    }
}
