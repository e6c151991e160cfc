/*
 * Finds the PriceModification strategy for a promotion rule or a mix-and-match reduction method by
 * scanning the configured list in order and returning the first strategy that accepts the key.
 * List order therefore decides which strategy wins when several accept. When none does, it logs a
 * warning and returns null, which the engine treats as unsupported.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.price_modification.PriceModification;
import com.mimetec.pricing_engine.api.price_modification.PriceModificationLookup;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of class which finds the implementation of {@link PriceModification} interface for {@link PromotionConditionRuleSO}
 */
public class PriceModificationLookupImpl implements PriceModificationLookup {

    private static final Logger LOGGER = LoggerFactory.getLogger(PriceModificationLookupImpl.class);

    /**
     * Starts empty, so every lookup returns null until the setter supplies strategies; the setter
     * stores the given list itself rather than a copy, and the getter hands out that same list.
     */
    private List<PriceModification> priceModifications = new ArrayList<>();

    public PriceModification getPriceModification(final PromotionConditionRuleSO rule) {
        for (PriceModification engine : priceModifications) {
            if (engine.supports(rule)) {
                return engine;
            }
        }

        SecureLogger.warn(LOGGER, "Unsupported price modification method for rule: {}", rule);
        return null;
    }

    /**
     * Matches on isEqualMixAndMatchReductionMethod instead of supports, so a strategy may answer
     * one kind of lookup and not the other.
     */
    public PriceModification getPriceModification(final ReductionMethodMixAndMatch reductionMethodCode) {
        for (PriceModification engine : priceModifications) {
            if (engine.isEqualMixAndMatchReductionMethod(reductionMethodCode)) {
                return engine;
            }
        }

        LOGGER.warn("Unsupported reduction method for mix and match: {}", reductionMethodCode);
        return null;
    }

    public List<PriceModification> getPriceModifications() {
        return priceModifications;
    }

    public void setPriceModifications(final List<PriceModification> priceModifications) {
        this.priceModifications = priceModifications;
    }
}
