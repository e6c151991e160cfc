/*
 * Centralizes construction of the key objects used for cache lookups: each static method passes
 * its arguments straight to one key type's constructor, with no validation, defaulting or null
 * checks. The class holds no state, so its methods can be called in any order. Some methods take
 * their arguments in a different order than the constructor they call, so code that switches
 * between this factory and the constructors must keep the order straight.
 */
package com.mimetec.pricing_engine.core.key;

import com.mimetec.pricing_engine.api.key.AdditionalPriceTypeEligibilityKey;
import com.mimetec.pricing_engine.api.key.AssociatedMhgKey;
import com.mimetec.pricing_engine.api.key.CouponEligibilityKey;
import com.mimetec.pricing_engine.api.key.CustomerGroupEligibilityKey;
import com.mimetec.pricing_engine.api.key.EligibilityIdKey;
import com.mimetec.pricing_engine.api.key.EligibilityItemInfoKey;
import com.mimetec.pricing_engine.api.key.MHGEligibilityKey;
import com.mimetec.pricing_engine.api.key.MHGEligibilityMhgItemInfoKey;
import com.mimetec.pricing_engine.api.key.ManualTriggerEligibilityKey;
import com.mimetec.pricing_engine.api.key.MarketBasketAmountEligibilityKey;
import com.mimetec.pricing_engine.api.key.MerchandiseSetEligibilityKey;
import com.mimetec.pricing_engine.api.key.MerchandiseSetIDsByItemKey;
import com.mimetec.pricing_engine.api.key.MhgIdKey;
import com.mimetec.pricing_engine.api.key.PromotionConditionEligibilityInfoKey;
import com.mimetec.pricing_engine.api.key.PromotionConditionKey;
import com.mimetec.pricing_engine.api.key.PromotionKey;
import com.mimetec.pricing_engine.api.key.PromotionRoundingRuleKey;
import com.mimetec.pricing_engine.api.key.RuleKey;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

/**
 * Cache keys factory.
 */
public class CacheKeyFactory {

    /**
     * Takes the item first but passes the business unit group ID first to the constructor, so
     * callers use the item-first order.
     */
    public static EligibilityItemInfoKey createItemEligibilityItemInfoKey(ItemInfo itemInfo, long businessUnitGroupID) {
        return new EligibilityItemInfoKey(businessUnitGroupID, itemInfo);
    }

    public static CouponEligibilityKey createCouponEligibilityKey(String couponNumber) {
        return new CouponEligibilityKey(couponNumber);
    }

    public static CustomerGroupEligibilityKey createCustomerGroupEligibilityKey(String customerGroupID) {
        return new CustomerGroupEligibilityKey(customerGroupID);
    }

    public static ManualTriggerEligibilityKey createManualTriggerEligibilityKey(String triggerType, String triggerValue) {
        return new ManualTriggerEligibilityKey(triggerType, triggerValue);
    }

    /**
     * Only the business unit group ID goes into this key, so nothing about the basket itself is
     * part of it.
     */
    public static MarketBasketAmountEligibilityKey createMarketBasketAmountEligibilityKey(long businessUnitGroupID) {
        return new MarketBasketAmountEligibilityKey(businessUnitGroupID);
    }

    public static AdditionalPriceTypeEligibilityKey createAdditionalPriceTypeEligibilityKey(long businessUnitGroupID, AdditionalPriceTypeCode additionalPriceTypeCode) {
        return new AdditionalPriceTypeEligibilityKey(businessUnitGroupID, additionalPriceTypeCode);
    }

    public static MHGEligibilityKey createMHGEligibilityKey(String merchandiseGroupID, String merchandiseGroupIDQualifier) {
        return new MHGEligibilityKey(merchandiseGroupID, merchandiseGroupIDQualifier);
    }

    /**
     * Performs the same argument swap as createItemEligibilityItemInfoKey, but for an MhgItemInfo.
     */
    public static MHGEligibilityMhgItemInfoKey createMHGEligibilityItemInfoKey(MhgItemInfo itemInfo, long businessUnitGroupID) {
        return new MHGEligibilityMhgItemInfoKey(businessUnitGroupID, itemInfo);
    }

    public static MerchandiseSetEligibilityKey createMerchandiseSetEligibilityKey(String itemNumber, String unitOfMeasureCode) {
        return new MerchandiseSetEligibilityKey(itemNumber, unitOfMeasureCode);
    }

    /**
     * The key is built from the single long given as eligibilityId and nothing else.
     */
    public static PromotionConditionKey createPromotionConditionKey(long eligibilityId) {
        return new PromotionConditionKey(eligibilityId);
    }

    /**
     * Both arguments are longs and keep the constructor's order, so passing them swapped still
     * compiles and silently builds a different key.
     */
    public static PromotionRoundingRuleKey createPromotionRoundingRuleKey(long roundingRuleID, long businessUnitGroupID) {
        return new PromotionRoundingRuleKey(roundingRuleID, businessUnitGroupID);
    }

    public static PromotionKey createPromotionKey(long promotionID) {
        return new PromotionKey(promotionID);
    }

    /**
     * Despite the method name, the result is an EligibilityIdKey built from the single ID.
     */
    public static EligibilityIdKey createEligibilityKey(long eligibilityID) {
        return new EligibilityIdKey(eligibilityID);
    }

    public static RuleKey createRuleKey(long ruleID) {
        return new RuleKey(ruleID);
    }

    /**
     * The recursive flag goes into the key with the ID and qualifier, so recursive and
     * non-recursive lookups for the same ID are built from different values.
     */
    public static AssociatedMhgKey createAssociatedMhgKey(String childMhgId, String merchandiseGroupIDQualifier, boolean recursive) {
        return new AssociatedMhgKey(childMhgId, merchandiseGroupIDQualifier, recursive);
    }

    /**
     * Both values are longs with the parent eligibility ID first; swapping them compiles without
     * error.
     */
    public static PromotionConditionEligibilityInfoKey createPromotionConditionEligibilityInfoKey(long parentInternalEligibilityID, long businessUnitGroupID) {
        return new PromotionConditionEligibilityInfoKey(parentInternalEligibilityID, businessUnitGroupID);
    }

    /**
     * The strings are passed as given, so null or differently cased values are not normalized
     * here.
     */
    public static MerchandiseSetIDsByItemKey createMerchandiseSetIDsByItemKey(String itemID, String uomCode) {
        return new MerchandiseSetIDsByItemKey(itemID, uomCode);
    }

    /**
     * Only the ID string goes into this key, with no qualifier, unlike createMHGEligibilityKey and
     * createAssociatedMhgKey.
     */
    public static MhgIdKey createMhgIdKey(String mhgId) {
        return new MhgIdKey(mhgId);
    }

}
