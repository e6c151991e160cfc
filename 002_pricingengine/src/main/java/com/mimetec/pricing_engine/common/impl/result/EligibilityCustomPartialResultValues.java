/*
 * Holds the custom part of a partial result: a map from each eligibility wrapper to the bucket of
 * normalized items it is working on. cloneResult builds a new holder around the same map object,
 * so the original and the clone share all entries.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.CustomPartialResultValues;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import java.util.HashMap;
import java.util.Map;

public class EligibilityCustomPartialResultValues
    implements CustomPartialResultValues
{
  /**
   * Starts as an empty map, so a default-built instance returns a usable map from the getter.
   */
  private Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> workingItemBucketMap = new HashMap<>();

  public EligibilityCustomPartialResultValues()
  {
    // Only for default creation
  }

  private EligibilityCustomPartialResultValues(
      Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> aWorkingItemBucketMap)
  {
    workingItemBucketMap = aWorkingItemBucketMap;
  }

  @Override
  public EligibilityCustomPartialResultValues cloneResult()
  {
    // Hands over the same map reference rather than a copy, so a put or remove through either
    // instance shows in both.
    return new EligibilityCustomPartialResultValues(workingItemBucketMap);
  }

  public Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> getWorkingItemBucketMap()
  {
    return workingItemBucketMap;
  }
}
