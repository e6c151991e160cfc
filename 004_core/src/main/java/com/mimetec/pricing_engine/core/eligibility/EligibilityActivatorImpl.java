/*
 * Activates promotion-condition eligibilities held in the pricing context and passes that
 * activation up to their combination parents. activateEligibility looks up the wrapper by ID and
 * skips missing or INVALID ones. A non-combination eligibility with a COMB threshold is routed to
 * its parent's ITEM_OR path; any other is marked ACTIVE and then notifies its parent. The parent's
 * active-child counter and per-activation-type status map decide, under AND or OR rules, whether
 * the parent is itself activated, which recurses through activateEligibility until a root is
 * recorded. All state lives in the Context maps and in the wrappers, which these methods change in
 * place.
 */
package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityActivator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityRegistry;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityStatusCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EligibilityActivatorImpl implements EligibilityActivator {
    private static final Logger LOGGER = LoggerFactory.getLogger(EligibilityActivatorImpl.class);

    /**
     * Used only by getChildEligibilities, to load children a combination does not already hold; it
     * can be swapped through setDataAccessService.
     */
    private DataAccessService dataAccessService;

    private final EligibilityRegistry eligibilityRegistry;

    /**
     * Taken from the provider at construction and replaceable by the setter;
     * createEligibilityWrapper builds its wrappers through it.
     */
    private PricingEngineObjectFactory objectFactory;

    public EligibilityActivatorImpl(
            DataAccessService dataAccessService,
            EligibilityRegistry eligibilityRegistry
    ) {
        this.objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();
        this.dataAccessService = dataAccessService;
        this.eligibilityRegistry = eligibilityRegistry;
    }

    /**
     * Returns null for an eligibility whose status code is set but not the active code, so the
     * caller must handle null; a null status code is treated as active and the eligibility is
     * wrapped.
     */
    protected <E extends PromotionConditionEligibilitySO> EligibilityWrapper<E> createEligibilityWrapper(E loadedEligibility) {
        String eligibilityStatusCode = loadedEligibility.getStatusCode();

        if (eligibilityStatusCode != null
                && !EligibilityStatusCodeEnum.STATUS_CODE_ACTIVE.is(eligibilityStatusCode)) {
            LOGGER.debug("Eligibility {} - does not have status 'Active' {}",
                    loadedEligibility.getInternalEligibilityID(), loadedEligibility);
            return null;
        } else {
            return objectFactory.createEligibilityWrapper(loadedEligibility);
        }
    }


    @Override
    public void activateEligibility(
            Context context,
            Long eligibilityID
    ) {
        // The ID map in the context is the single source of wrappers; an eligibility not
        // registered there cannot be activated by this method.
        Map<Long, EligibilityWrapper<?>> mapById = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID();

        EligibilityWrapper<?> eligibilityWrapper = mapById.get(eligibilityID);

        if (eligibilityWrapper == null) {
            SecureLogger.warn(LOGGER, "[eligibilityActivated] Cannot find eligibility in Context with id {}", new Object[]{eligibilityID});
            return;
        } else if (eligibilityWrapper.getStatus() == EligibilityStatus.INVALID) {
            SecureLogger.warn(LOGGER, "[eligibilityActivated] Cannot activate INVALID eligibility with id {}", new Object[]{eligibilityID});
            return;
        }

        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();

        ThresholdType thresholdType = EligibilityUtils.getThresholdTypeCode(eligibilityWrapper);

        // A plain item eligibility under a COMB threshold is not activated on its own; activation
        // goes through its parent, which only acts for an inactive ITEM_OR parent.
        if (ThresholdTypeEnum.COMB.is(thresholdType)
                && !(eligibility instanceof CombinationPromotionConditionEligibilitySO)) {
            activateItemOrEligibility(context, eligibility.getParentEligibilityID());
        } else {
            activateSimpleEligibility(context, eligibilityID, mapById, eligibilityWrapper);
        }
    }

    protected void activateSimpleEligibility(
            Context context,
            Long eligibilityID,
            Map<Long, EligibilityWrapper<?>> mapById,
            EligibilityWrapper<?> eligibility
    ) {
        // The child is marked ACTIVE before the parent is looked at, so that the parent's
        // status-map merge already sees this child as active.
        setEligibilityStatusActive(eligibility, context);
        Long parentEligibilityID = eligibility.getEligibility().getParentEligibilityID();

        // An eligibility whose parent ID equals its own ID is a root: it is recorded as an
        // activated root and nothing is propagated further.
        if (eligibilityID.equals(parentEligibilityID)) {
            context.getPromotionConditionContext().getActivatedRootEligibilities().add(eligibilityID);
        } else {
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper =
                    (EligibilityWrapper<CombinationPromotionConditionEligibilitySO>) mapById.get(parentEligibilityID);
            // A parent not yet in the context is registered through the registry, which may also
            // return null.
            if (parentEligibilityWrapper == null) {
                parentEligibilityWrapper = eligibilityRegistry.registerParentEligibilityInfo(context, parentEligibilityID);
            }

            if (parentEligibilityWrapper == null) {
                LOGGER.error("Unable to find combination eligibility {} ", parentEligibilityID);
                return;
            } else if (EligibilityStatus.INVALID.equals(parentEligibilityWrapper.getStatus())) {
                // With an INVALID parent the child stays ACTIVE, but the parent's counter is not
                // touched and no propagation happens.
                return;
            }

            activateCombinationEligibility(context, eligibilityID, parentEligibilityID, parentEligibilityWrapper);
        }
    }

    protected void setEligibilityStatusActive(EligibilityWrapper<?> eligibilityWrapper, Context context) {
        eligibilityWrapper.setStatus(EligibilityStatus.ACTIVE);
        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();

        // Threshold and market-basket eligibilities only get the overall ACTIVE status here. For
        // other eligibilities the per-type map follows the transaction: a sale-only transaction
        // sets SALES and SALES_MINUS_RETURNS, a return-only one sets RETURNS and
        // SALES_MINUS_RETURNS, and a mixed one sets all three.
        if (!(eligibility instanceof ThresholdPromotionConditionEligibility)
                && !(eligibility instanceof MarketBasketAmountEligibilitySO)) {
            boolean hasSoldLineItems = context.getTransactionAnalyzerContext().hasSoldLineItems();

            if (hasSoldLineItems) {
                eligibilityWrapper.getStatusMap().put(EligibilityActivationType.SALES, EligibilityStatus.ACTIVE);
                eligibilityWrapper.getStatusMap().put(EligibilityActivationType.SALES_MINUS_RETURNS, EligibilityStatus.ACTIVE);
            }

            boolean hasReturnLineItems = context.getTransactionAnalyzerContext().hasReturnLineItems();

            if (hasReturnLineItems) {
                eligibilityWrapper.getStatusMap().put(EligibilityActivationType.RETURNS, EligibilityStatus.ACTIVE);
                eligibilityWrapper.getStatusMap().put(EligibilityActivationType.SALES_MINUS_RETURNS, EligibilityStatus.ACTIVE);
            }
        }
    }

    protected void activateCombinationEligibility(
            Context context,
            Long eligibilityID,
            Long parentEligibilityID,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper
    ) {
        CombinationPromotionConditionEligibilitySO parentEligibility = parentEligibilityWrapper.getEligibility();

        if (parentEligibility == null) {
            LOGGER.error("[eligibilityActivated] Parent Eligibility not found with id: {} ", parentEligibilityID);
            return;
        }

        // The child is read again from the context so that the AND path can merge its line-item
        // keys; it may be null there.
        EligibilityWrapper<?> child = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(eligibilityID);

        // The counter goes up on every call for this parent, before the combination code is
        // checked, so the AND and OR rules below see the count that includes this child.
        parentEligibilityWrapper.setActiveChildCount(parentEligibilityWrapper.getActiveChildCount() + 1);

        CombinationCode parentEligibilityCombinationCode = parentEligibility.getCombinationCode();

        if (CombinationCodeEnum.AND.is(parentEligibilityCombinationCode)) {
            activateAndCombinationEligibility(context, parentEligibilityWrapper, child, parentEligibilityCombinationCode);
        } else if (CombinationCodeEnum.OR.is(parentEligibilityCombinationCode)) {
            activateOrCombinationEligibility(context, parentEligibilityWrapper, parentEligibilityCombinationCode);
        } else {
            // Marking the parent INVALID makes later child activations stop early in
            // activateSimpleEligibility.
            LOGGER.error("Unsupported combination code: {}", parentEligibilityCombinationCode);
            parentEligibilityWrapper.setStatus(EligibilityStatus.INVALID);
        }
    }

    protected void activateOrCombinationEligibility(
            Context context,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper,
            CombinationCode parentEligibilityCombinationCode
    ) {
        CombinationPromotionConditionEligibilitySO parentEligibility = parentEligibilityWrapper.getEligibility();

        Long parentEligibilityID = parentEligibility.getInternalEligibilityID();

        // The status map is merged each time a child is activated. The parent itself is activated
        // only while it is INACTIVE, so an already active OR parent does not propagate again.
        if (parentEligibilityWrapper.getActiveChildCount() > 0) {
            updateActivationStatusMapForCombinationOr(context, parentEligibilityWrapper, parentEligibilityID);

            if (EligibilityStatus.INACTIVE.equals(parentEligibilityWrapper.getStatus())) {
                LOGGER.trace("Eligibility {} - combination eligibility has active child, combinationCode: {}",
                        parentEligibilityID, parentEligibilityCombinationCode);
                activateEligibility(context, parentEligibility.getInternalEligibilityID());
            }
        }
    }

    protected void updateActivationStatusMapForCombinationOr(
            Context context,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper,
            Long parentEligibilityID
    ) {
        // For each activation type the parent is not yet ACTIVE in, the type becomes ACTIVE if any
        // child is ACTIVE for it. Only keys already present in the parent's map are considered.
        // Example: parent {SALES: INACTIVE, RETURNS: INACTIVE} with one child {SALES: ACTIVE}
        // becomes {SALES: ACTIVE, RETURNS: INACTIVE}.
        List<EligibilityWrapper<?>> childEligibilities = (List) context.getPromotionConditionContext().getPromotionConditionEligibilityMapByParentID().get(parentEligibilityID);
        for (Map.Entry<EligibilityActivationType, EligibilityStatus> statusMapEntry : parentEligibilityWrapper.getStatusMap().entrySet()) {
            EligibilityActivationType parentStatusKey = statusMapEntry.getKey();
            EligibilityStatus parentStatus = statusMapEntry.getValue();
            if (!EligibilityStatus.ACTIVE.equals(parentStatus)) {
                for (EligibilityWrapper<?> childEligibility : childEligibilities) {
                    Map<EligibilityActivationType, EligibilityStatus> childStatusMap = childEligibility.getStatusMap();
                    if (EligibilityStatus.ACTIVE.equals(childStatusMap.get(parentStatusKey))) {
                        parentEligibilityWrapper.getStatusMap().put(parentStatusKey, EligibilityStatus.ACTIVE);
                        break;
                    }
                }
            }
        }
    }

    protected void activateAndCombinationEligibility(
            Context context,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper,
            EligibilityWrapper<?> child,
            CombinationCode parentEligibilityCombinationCode
    ) {
        CombinationPromotionConditionEligibilitySO parentEligibility = parentEligibilityWrapper.getEligibility();

        Long parentEligibilityID = parentEligibility.getInternalEligibilityID();

        // The parent is only evaluated once all of its children have been activated
        if (parentEligibilityWrapper.getChildCount() <= parentEligibilityWrapper.getActiveChildCount()) {
            // The check uses <=, so a count that has gone past the child count also passes. With
            // three children, the third activation is the one that brings the count to three and
            // triggers the merge.
            SecureLogger.trace(LOGGER, "Eligibility {} - all child eligibilities are activated, combinationCode: {}", new Object[]{parentEligibilityID, parentEligibilityCombinationCode});
            updateActivationStatusMapForCombinationAnd(context, parentEligibilityWrapper, parentEligibilityID);

            // The parent is activated if at least one activation type survives the AND merge;
            // otherwise its overall status is set to INACTIVE.
            if (parentEligibilityWrapper.getStatusMap().values().contains(EligibilityStatus.ACTIVE)) {
                activateEligibility(context, parentEligibility.getInternalEligibilityID());
            } else {
                parentEligibilityWrapper.setStatus(EligibilityStatus.INACTIVE);
            }
        }

        // Line-item keys are copied up on every child activation, including those that happen
        // before all children are active.
        if (child != null && !child.getAssociatedRetailTransactionLineItemKeys().isEmpty()) {
            parentEligibilityWrapper.addAssociatedRetailTransactionLineItemKeys(child.getAssociatedRetailTransactionLineItemKeys());
        }
    }

    protected void updateActivationStatusMapForCombinationAnd(
            Context context,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper,
            Long parentEligibilityID)
    {
        List<EligibilityWrapper<?>> childEligibilities = (List) context.getPromotionConditionContext().getPromotionConditionEligibilityMapByParentID().get(parentEligibilityID);
        // Every type starts ACTIVE and is then set INACTIVE for any type a child holds with a
        // non-ACTIVE value. A type missing from a child's map is not cleared by that child.
        // Example: A {SALES: ACTIVE, RETURNS: ACTIVE} and B {SALES: ACTIVE, RETURNS: INACTIVE}
        // leave the parent with SALES ACTIVE and RETURNS INACTIVE.
        EligibilityUtils.updateEligibilityStatusForAllActivationTypes(parentEligibilityWrapper, EligibilityStatus.ACTIVE);

        for (EligibilityWrapper<?> childEligibility : childEligibilities) {
            for (Map.Entry<EligibilityActivationType, EligibilityStatus> statusEntry : childEligibility.getStatusMap().entrySet()) {
                if (EligibilityStatus.ACTIVE.equals(parentEligibilityWrapper.getStatusMap().get(statusEntry.getKey()))) {
                    if (!EligibilityStatus.ACTIVE.equals(statusEntry.getValue())) {
                        parentEligibilityWrapper.getStatusMap().put(statusEntry.getKey(), EligibilityStatus.INACTIVE);
                    }
                }
            }
        }
    }

    /**
     * Handles an item-level child of an ITEM_OR combination by activating the parent as a whole
     * and then handing each child to EligibilityUtils. An absent parent is only logged, and a
     * parent that is not INACTIVE or not ITEM_OR is left alone.
     */
    protected void activateItemOrEligibility(Context context, Long parentEligibilityID) {
        EligibilityWrapper<CombinationPromotionConditionEligibilitySO> parentEligibilityWrapper = (EligibilityWrapper<CombinationPromotionConditionEligibilitySO>) context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(parentEligibilityID);
        if (parentEligibilityWrapper == null) {
            LOGGER.warn("[activateCombinationEligibility] Cannot find parent CombinationEligibility with id: {}", parentEligibilityID);
        } else if (parentEligibilityWrapper.getStatus() == EligibilityStatus.INACTIVE
                && CombinationCodeEnum.ITEM_OR.is(parentEligibilityWrapper.getCombinationCode())) {
            // The parent is activated before its children are processed, so its status is already
            // ACTIVE when activateChildren runs.
            activateEligibility(context, parentEligibilityID);
            activateChildren(context, parentEligibilityWrapper);
        }
    }

    protected void activateChildren(
            Context context,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> eligibilityWrapper
    ) {
        Map<Long, EligibilityWrapper<?>> mapById = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID();
        // The active-child counter is reset before the children are handed over.
        eligibilityWrapper.setActiveChildCount(0);
        for (PromotionConditionEligibilitySO child : getChildEligibilities(eligibilityWrapper.getEligibility(), context)) {
            // A child not present in the context ID map yields a null wrapper, which is passed on
            // unchanged.
            EligibilityWrapper<?> childWrapper = mapById.get(child.getInternalEligibilityID());
            EligibilityUtils.activateChildEligibility(childWrapper, eligibilityWrapper);
        }
    }

    protected List<PromotionConditionEligibilitySO> getChildEligibilities(
            CombinationPromotionConditionEligibilitySO parent,
            Context context
    ) {
        // Children already held on the parent are used as they are; otherwise they are loaded for
        // the context's business unit group.
        List<PromotionConditionEligibilitySO> children = parent.getChildEligibilityList();
        if (children == null) {
            children = getDataAccessService().getChildEligibilitiesForParentEligibility(
                    context,
                    context.getBusinessUnitGroupID(),
                    parent.getInternalEligibilityID()
            );
            if (children != null) {
                parent.setChildEligibilityList(children);
            } else {
                // A null result is replaced by an empty list and stored on the parent, so callers
                // always receive a list to iterate, and a later call can reuse the stored value
                // instead of asking the data access service again.
                children = Collections.emptyList();
                parent.setChildEligibilityList(children);
            }
        }
        return children;
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    /**
     * Replaces the factory that createEligibilityWrapper uses for every wrapper built afterwards.
     */
    public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Protected so that getChildEligibilities, and any subclass overriding it, reaches the service
     * through this accessor.
     */
    protected DataAccessService getDataAccessService() {
        return dataAccessService;
    }

    public EligibilityRegistry getEligibilityRegistry() {
        return eligibilityRegistry;
    }

    /**
     * Replaces the service that getChildEligibilities uses for any later load of children.
     */
    public void setDataAccessService(DataAccessService dataAccessService) {
        this.dataAccessService = dataAccessService;
    }
}
