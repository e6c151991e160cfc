package com.mimetec.pricing_engine.api.key;

import com.mimetec.pricing_engine.api.Api;

/**
 * Marker interface for cache keys.
 */
@Api
public interface CacheKey {
}
