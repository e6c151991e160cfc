/*
 * Provides the base for eligibility loader fragments that read eligibilities through a
 * DataAccessService handed in at construction and exposed to subclasses through a getter.
 * Subclasses supply loading, registration and type support, while item lookup defaults to an empty
 * collection.
 */
package com.mimetec.pricing_engine.core.eligibility.fragments;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoaderFragment;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import java.util.Collection;
import java.util.Collections;

/**
 * @param <E> specific eligibility promotionType
 */
public abstract class AbstractEligibilityLoaderFragment<E extends PromotionConditionEligibilitySO>
        implements EligibilityLoaderFragment<E> {
    /**
     * Set once in the constructor and never reassigned; subclasses reach it only through
     * getDataAccessService().
     */
    private final DataAccessService dataAccessService;

    public AbstractEligibilityLoaderFragment(DataAccessService dataAccessService) {
        this.dataAccessService = dataAccessService;
    }

    public DataAccessService getDataAccessService() {
        return dataAccessService;
    }

    /**
     * @return empty collection - defaulting behavior
     */
    @Override
    public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<E> eligibility) {
        // Fragments whose eligibilities are not tied to transaction items keep this default, so
        // callers get no items instead of null.
        return Collections.emptyList();
    }
}
