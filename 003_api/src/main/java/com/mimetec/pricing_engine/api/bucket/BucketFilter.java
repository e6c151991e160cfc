package com.mimetec.pricing_engine.api.bucket;

import com.mimetec.pricing_engine.api.Api;

/**
 * Interface to allow filtering of {@link Bucket} content.
 * <br><br>
 * Implementing classes must define filtering rules of {@link Bucket#applyFilter(BucketFilter)} method by defining {@link #accept(Object)} result.
 *
 * @see Bucket#applyFilter(BucketFilter) Usage of a filter
 */
@Api
public interface BucketFilter<T> {

    /**
     * This method is called by {@link Bucket#applyFilter(BucketFilter)} to determine whether {@code item} can be saved into {@code bucket}.
     *
     * @param item Item being tested for filter acceptance.
     * @return {@code true}, if the {@code item} should be saved into {@code bucket}, {@code false} otherwise.
     */
    boolean accept(T item);
}
