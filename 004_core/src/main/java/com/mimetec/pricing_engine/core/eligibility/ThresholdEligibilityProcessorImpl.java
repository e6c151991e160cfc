/*
 * Decides whether a threshold promotion condition is active for the current context. If both
 * original buckets (sales and returns) are empty, every activation type on the wrapper is marked
 * INACTIVE. Otherwise the eligibility's threshold type code is handed to the first configured
 * activator that supports it, and that activator produces the status. A missing type code, or one
 * that no activator supports, is logged and reported as INVALID.
 */
package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.eligibility.ThresholdActivationCheck;
import com.mimetec.pricing_engine.common.eligibility.ThresholdEligibilityProcessor;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThresholdEligibilityProcessorImpl implements ThresholdEligibilityProcessor
{

   private static final Logger LOGGER = LoggerFactory.getLogger(ThresholdEligibilityProcessorImpl.class);

   /**
    * Activators are tried in list order and the first match wins. The list starts empty, so until
    * setThresholdActivators is called every eligibility with a non-empty bucket ends as INVALID.
    */
   private List<ThresholdActivationCheck> thresholdActivators = new ArrayList<>();

   @Override
   public <E extends ThresholdPromotionConditionEligibility> EligibilityStatus checkThresholdEligibility(Context context,
                                                                                                        EligibilityWrapper<E> eligibilityWrapper)
   {
      BucketKeyImpl originalSaleBucketKey = new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.SALES);
      BucketKeyImpl originalReturnBucketKey = new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.RETURNS);
      // The check gives up only when both buckets are empty, so a wrapper that holds only returns
      // still goes on to an activator.
      if (CollectionUtils.isEmpty(eligibilityWrapper.getItemBucketFor(originalSaleBucketKey))
          && CollectionUtils.isEmpty(eligibilityWrapper.getItemBucketFor(originalReturnBucketKey)))
      {
         // The wrapper's per-activation-type statuses are updated before returning, so callers
         // reading the wrapper see INACTIVE as well as receiving it.
         EligibilityUtils.updateEligibilityStatusForAllActivationTypes(eligibilityWrapper, EligibilityStatus.INACTIVE);
         return EligibilityStatus.INACTIVE;
      }

      E eligibility = eligibilityWrapper.getEligibility();
      ThresholdType thresholdTypecode = eligibility.getThresholdTypeCode();

      // A null type code skips the loop and reaches the INVALID branch below.
      if (thresholdTypecode != null)
      {
         for (ThresholdActivationCheck activator : thresholdActivators)
         {
            // Returns on the first supporting activator, so later activators that also support the
            // same type code are never consulted.
            if (activator.supports(thresholdTypecode))
               return activator.activate(context, eligibilityWrapper);
         }
      }
      // Reached either when the type code is null or when no activator supports it; the warning
      // names the eligibility ID to tell the two cases apart.
      LOGGER.warn("Eligibility {} - No activator found for typeCode {}", eligibility.getInternalEligibilityID(), thresholdTypecode);
      return EligibilityStatus.INVALID;
   }

   public List<ThresholdActivationCheck> getThresholdActivators()
   {
      return thresholdActivators;
   }

   public void setThresholdActivators(List<ThresholdActivationCheck> thresholdActivators)
   {
      // The loop in checkThresholdEligibility iterates this list directly, so it must not be null.
      this.thresholdActivators = thresholdActivators;
   }
}
