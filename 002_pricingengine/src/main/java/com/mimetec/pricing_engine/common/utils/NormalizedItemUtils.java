/*
 * Reads a normalized item's actual unit price as a static helper, returning null rather than
 * throwing when the item itself is null.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;

import java.math.BigDecimal;

public class NormalizedItemUtils {

  private NormalizedItemUtils() {
  }

  public static BigDecimal getUnitPrice(NormalizedItem normalizedItem) {
    if (normalizedItem == null) {
      return null;
    }
    return normalizedItem.getActualUnitPrice();
  }
}
