/*
 * Loads eligibilities that belong to adhoc promotions held in the promotion condition context,
 * then hands the typed work to the other fragments. Loading walks every condition of every adhoc
 * promotion and lets AdhocEligibilityProcessor collect each condition's root eligibility into one
 * shared list. Registration and item lookup go to the first delegate fragment whose supports()
 * accepts the eligibility's type code, skipping this instance. Both collaborators are set through
 * setters and must be present before any of these methods run.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoaderFragment;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.eligibility.AdhocEligibilityProcessor;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Ordered last among these fragments, after every typed loader.
 */
@Order(10_000)
public class AdhocEligibilityLoader implements EligibilityLoaderFragment<PromotionConditionEligibilitySO> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdhocEligibilityLoader.class);

    /**
     * May contain this fragment itself, which is why both delegating loops skip `this`. The list
     * order decides which delegate wins when several support the same type code.
     */
    private List<EligibilityLoaderFragment<PromotionConditionEligibilitySO>> delegateFragments;
    private AdhocEligibilityProcessor adhocEligibilityProcessor;

    @Override
    public boolean supports(EligibilityType type) {
        //support all types of eligibilities
        return true;
    }

    @Override
    public List<PromotionConditionEligibilitySO> loadEligibilities(Context context) {
        // An empty map yields an empty list, because no condition is visited.
        Map<Long, PromotionSO> adhocPromotions = context.getPromotionConditionContext().getAdhocPromotionsByPromotionID();

        List<PromotionConditionEligibilitySO> loadedEligibilities = new ArrayList<>();
        for (PromotionSO adhocPromotion : adhocPromotions.values()) {
            for (PromotionConditionSO condition : adhocPromotion.getConditionList()) {
                PromotionConditionEligibilitySO rootEligibility = condition.getEligibility();
                // The processor appends into loadedEligibilities, so results from all promotions
                // and conditions accumulate in one list in iteration order.
                adhocEligibilityProcessor.processEligibilities(context, rootEligibility, loadedEligibilities);
            }
        }

        return loadedEligibilities;
    }

    @Override
    public void registerEligibilityContext(Context context, EligibilityWrapper<PromotionConditionEligibilitySO> eligibilityWrapper) {
        // Marked adhoc before delegation, so the flag stays set even when no delegate matches.
        eligibilityWrapper.setAdhocEligibility(true);
        //delegate register context for specific eligibility promotionType
        for (EligibilityLoaderFragment<PromotionConditionEligibilitySO> delegate : delegateFragments) {
            // Without this check the fragment would find itself first, because its supports() is
            // true for every type, and would recurse without end.
            if (this == delegate) {
                continue;
            }
            // Only the first supporting delegate is used, and a later delegate for the same type
            // is never called.
            if (delegate.supports(eligibilityWrapper.getEligibility().getTypeCode())) {
                //register adhoc eligibilities same way as regular eligibilities
                delegate.registerEligibilityContext(context, eligibilityWrapper);

                //also register the eligibility by its parent ID
                adhocEligibilityProcessor.registerEligibilityToContextByParentID(context, eligibilityWrapper);
                // Parent-ID registration happens only after a successful typed registration. The
                // early return keeps the fallback debug log for the no-match case.
                return;
            }
        }
        // Reached only when no delegate supports the type code. The eligibility is then neither
        // registered by ID nor by parent ID.
        LOGGER.debug("No eligibility loader fragments are available for eligibility {} with type code {}", eligibilityWrapper.getEligibility().getInternalEligibilityID(), eligibilityWrapper.getEligibility().getTypeCode());
    }

    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<PromotionConditionEligibilitySO> eligibility) {
        //delegate retrieving items for eligibility for specific eligibility promotionType
        for (EligibilityLoaderFragment<PromotionConditionEligibilitySO> delegate : delegateFragments) {
            // Same guard as in registration, which prevents infinite self-delegation.
            if (this == delegate) {
                continue;
            }
            if (delegate.supports(eligibility.getEligibility().getTypeCode())) {
                return delegate.getItemsForEligibility(context, eligibility);
            }
        }
        LOGGER.debug("No eligibility loader fragments are available for eligibility {} with type code {}", eligibility.getEligibility().getInternalEligibilityID(), eligibility.getEligibility().getTypeCode());
        // An empty bucket is returned rather than null, so callers can iterate the result without
        // a null check.
        return new NormalizedItemBucket();
    }

    public List<EligibilityLoaderFragment<PromotionConditionEligibilitySO>> getDelegateFragments() {
        return delegateFragments;
    }

    public void setDelegateFragments(List<EligibilityLoaderFragment<PromotionConditionEligibilitySO>> delegateFragments) {
        this.delegateFragments = delegateFragments;
    }

    public AdhocEligibilityProcessor getAdhocEligibilityProcessor() {
        return adhocEligibilityProcessor;
    }

    public void setAdhocEligibilityProcessor(AdhocEligibilityProcessor adhocEligibilityProcessor) {
        this.adhocEligibilityProcessor = adhocEligibilityProcessor;
    }
}
