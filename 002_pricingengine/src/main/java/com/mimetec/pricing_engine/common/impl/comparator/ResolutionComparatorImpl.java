package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.ResolutionComparator;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Orders the resolutions of the conditions of one sequence ascending: the condition with the lowest
 * resolution is calculated first.
 */
@SuppressFBWarnings(value = "SE_COMPARATOR_SHOULD_BE_SERIALIZABLE")
public class ResolutionComparatorImpl implements ResolutionComparator {

    @Override
    public int compare(Long resolution1, Long resolution2) {
        return resolution1.compareTo(resolution2);
    }
}
