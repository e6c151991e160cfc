/*
 * Tests two promotion condition eligibilities for equal threshold settings. Each one is first
 * resolved to its full threshold eligibility through the context's loader maps, keyed by internal
 * eligibility ID and chosen by type code, ITEM or MSTR. The resolved pair is then dispatched on
 * its concrete types, item or MHG. The field-by-field checks cover interval, limit and threshold
 * amounts and quantities, plus the threshold type code. Only an MHG-to-MHG pair also compares the
 * single-item flag. The result is EQUAL or NOT_EQUAL, except that 1 is returned when only the
 * second argument, or only its resolution, is null.
 */
package com.mimetec.pricing_engine.core.eligibility.comparator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Comparator;

@SuppressFBWarnings({ "SE_COMPARATOR_SHOULD_BE_SERIALIZABLE" })
public class ThresholdPromotionConditionEligibilityComparator implements Comparator<PromotionConditionEligibilitySO>
{

   // Only equality is meaningful: any difference in threshold settings yields NOT_EQUAL
   public static final int NOT_EQUAL = -1;
   public static final int EQUAL = 0;

   // Supplies the eligibility loader maps used to resolve each argument. It must already be
   // populated for the IDs being compared.
   private final Context context;

   public ThresholdPromotionConditionEligibilityComparator(Context context)
   {
      this.context = context;
   }

   @Override
   public int compare(PromotionConditionEligibilitySO o1, PromotionConditionEligibilitySO o2)
   {
      // Two nulls are EQUAL. A null first argument gives NOT_EQUAL (-1), while a null second
      // argument gives 1, so only here does swapping the arguments change the sign.
      if (o1 == null && o2 == null)
      {
         return EQUAL;
      }
      else if (o1 == null)
      {
         return NOT_EQUAL;
      }
      else if (o2 == null)
      {
         return 1;
      }

      return compareAll(o1, o2);
   }

   private int compareAll(PromotionConditionEligibilitySO source, PromotionConditionEligibilitySO target)
   {
      // Resolution can yield null when a type code is neither ITEM nor MSTR.
      ThresholdPromotionConditionEligibility a = getThresholdPromotionConditionEligibility(source);
      ThresholdPromotionConditionEligibility b = getThresholdPromotionConditionEligibility(target);

      // Two arguments that both resolve to null, for example two of an unhandled type, count as
      // EQUAL without any threshold field being looked at.
      if (a == null && b == null)
      {
         return EQUAL;
      }
      else if (a == null)
      {
         return NOT_EQUAL;
      }
      else if (b == null)
      {
         return 1;
      }

      return checkTypesAndCompare(a, b);
   }

   private ThresholdPromotionConditionEligibility getThresholdPromotionConditionEligibility(PromotionConditionEligibilitySO source)
   {
      // The internal eligibility ID must be present in the item map, because getEligibility is
      // called on the looked-up wrapper without a null check.
      if (EligibilityTypeEnum.ITEM.is(source.getTypeCode()))
      {
         EligibilityWrapper<ItemPromotionConditionEligibilitySO> itemEligibilityWrapper = context.getEligibilityLoaderContext()
                                                                                                 .getItemEligibilityMapByItemEligibilityID()
                                                                                                 .get(source.getInternalEligibilityID());
         return itemEligibilityWrapper.getEligibility();
      }
      else if (EligibilityTypeEnum.MSTR.is(source.getTypeCode()))
      {
         // MSTR-typed eligibilities resolve through the MHG map instead, with the same requirement
         // that the ID is present.
         EligibilityWrapper<MHGPromotionConditionEligibilitySO> mhgEligibilityWrapper = context.getEligibilityLoaderContext()
                                                                                               .getMhgEligibilityMapByMhgEligibilityID()
                                                                                               .get(source.getInternalEligibilityID());
         return mhgEligibilityWrapper.getEligibility();
      }
      // Any other type code falls through to null, which compareAll treats as absent.
      return null;
   }

   private int checkTypesAndCompare(ThresholdPromotionConditionEligibility a, ThresholdPromotionConditionEligibility b)
   {
      // Four type pairings are handled. Any other concrete type reaching this point, on either
      // side, throws IllegalArgumentException.
      if (a instanceof MHGPromotionConditionEligibilitySO && b instanceof MHGPromotionConditionEligibilitySO)
      {
         return compareMHGPromotionConditionEligibilitySO((MHGPromotionConditionEligibilitySO) a, (MHGPromotionConditionEligibilitySO) b);
      }
      else if (a instanceof MHGPromotionConditionEligibilitySO && b instanceof ItemPromotionConditionEligibilitySO)
      {
         return compareMHGPromotionConditionEligibilityAndItemPromotionConditionEligibilitySO((MHGPromotionConditionEligibilitySO) a,
                                                                                                  (ItemPromotionConditionEligibilitySO) b);
      }
      else if (a instanceof ItemPromotionConditionEligibilitySO && b instanceof ItemPromotionConditionEligibilitySO)
      {
         return compareItemPromotionConditionEligibilitySO((ItemPromotionConditionEligibilitySO) a, (ItemPromotionConditionEligibilitySO) b);
      }
      else if (a instanceof ItemPromotionConditionEligibilitySO && b instanceof MHGPromotionConditionEligibilitySO)
      {
         return compareItemPromotionConditionEligibilitySOAndMHGPromotionConditionEligibilitySO((ItemPromotionConditionEligibilitySO) a,
                                                                                                  (MHGPromotionConditionEligibilitySO) b);
      }
      else
         throw new IllegalArgumentException("Comparision for given elements is not supported. Needs to be implemented: " + a.getClass() + " , " + b.getClass());
   }

   // Checks run in a fixed order: interval amount, limit amount, limit quantity, interval
   // quantity, threshold amount, threshold quantity, then type code, and the first mismatch
   // returns NOT_EQUAL. For example, threshold amounts of 50 and 50 pass, but threshold quantities
   // of 2 and 3 stop the comparison before the type code is checked.
   private int compareItemPromotionConditionEligibilitySOAndMHGPromotionConditionEligibilitySO(ItemPromotionConditionEligibilitySO a, MHGPromotionConditionEligibilitySO b)
   {
      if (!NumberUtils.equalsBD(a.getIntervalAmount(), b.getIntervalAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitAmount(), b.getLimitAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitQuantity(), b.getLimitQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getIntervalQuantity(), b.getIntervalQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdAmount(), b.getThresholdAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdQuantity(), b.getThresholdQuantity()))
      {
         return NOT_EQUAL;
      }
      // The type code is compared through a's is method, so a's threshold type code must be
      // non-null once all the numeric checks pass.
      if (!a.getThresholdTypeCode().is(b.getThresholdTypeCode()))
      {
         return NOT_EQUAL;
      }
      return EQUAL;
   }

   // Mirrors the item-to-MHG comparison with the arguments swapped, checking the same fields in
   // the same order, so both orderings of a mixed pair give the same result.
   private int compareMHGPromotionConditionEligibilityAndItemPromotionConditionEligibilitySO(MHGPromotionConditionEligibilitySO a, ItemPromotionConditionEligibilitySO b)
   {
      if (!NumberUtils.equalsBD(a.getIntervalAmount(), b.getIntervalAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitAmount(), b.getLimitAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitQuantity(), b.getLimitQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getIntervalQuantity(), b.getIntervalQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdAmount(), b.getThresholdAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdQuantity(), b.getThresholdQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!a.getThresholdTypeCode().is(b.getThresholdTypeCode()))
      {
         return NOT_EQUAL;
      }
      return EQUAL;
   }

   // The item-to-item pairing checks exactly the same seven fields as the mixed pairings.
   private int compareItemPromotionConditionEligibilitySO(ItemPromotionConditionEligibilitySO a, ItemPromotionConditionEligibilitySO b)
   {
      if (!NumberUtils.equalsBD(a.getIntervalAmount(), b.getIntervalAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitAmount(), b.getLimitAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitQuantity(), b.getLimitQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getIntervalQuantity(), b.getIntervalQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdAmount(), b.getThresholdAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdQuantity(), b.getThresholdQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!a.getThresholdTypeCode().is(b.getThresholdTypeCode()))
      {
         return NOT_EQUAL;
      }
      return EQUAL;
   }

   private int compareMHGPromotionConditionEligibilitySO(MHGPromotionConditionEligibilitySO a, MHGPromotionConditionEligibilitySO b)
   {
      // The single-item flag is compared first and with equals, so a's flag must be non-null.
      // Differing flags give NOT_EQUAL even when every amount and quantity matches.
      if (!a.getThresholdForSingleItemFlag().equals(b.getThresholdForSingleItemFlag()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getIntervalAmount(), b.getIntervalAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitAmount(), b.getLimitAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getLimitQuantity(), b.getLimitQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getIntervalQuantity(), b.getIntervalQuantity()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdAmount(), b.getThresholdAmount()))
      {
         return NOT_EQUAL;
      }
      if (!NumberUtils.equalsBD(a.getThresholdQuantity(), b.getThresholdQuantity()))
      {
         return NOT_EQUAL;
      }
      // As in the other pairings, the type code is checked last, only after every amount and
      // quantity has matched.
      if (!a.getThresholdTypeCode().is(b.getThresholdTypeCode()))
      {
         return NOT_EQUAL;
      }
      return EQUAL;
   }
}
