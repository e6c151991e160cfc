/*
 * Implements the engine's DataAccessService on top of a PromotionService backend: each lookup
 * fetches backend entities from promotionServiceSAP and converts them to engine SO types through
 * dataMapping. Both collaborators are injected through setters and must be set before any lookup
 * runs. The filtered list lookups share one filter: the business unit of the context's
 * transaction, the context's promotion timestamp as valid-for date, and a fixed status code.
 * Lookups of a typed rule or eligibility by ID check the runtime subclass of what the backend
 * returns, map a match, log an error for any other subclass and return null. The by-filter methods
 * run one backend query per item in the given set and concatenate the mapped results.
 */
package com.mimetec.pricing_engine.sapmapping;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.md.mhg.AssociatedMhgSO;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.Get3Pay2PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.rounding_rule.RoundingRuleDO;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.google.common.collect.Lists;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.dataaccess.promotion.PromotionService;
import com.sap.ppengine.dataaccess.promotion.entities.CombinationPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CustomerPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ManualPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseGroupFilter;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseSetPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataAccessServiceSAP implements DataAccessService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataAccessServiceSAP.class);

    /**
     * Source of every backend entity read here. It stays null until setPromotionServiceSAP is
     * called, so any lookup before wiring throws NullPointerException.
     */
    protected PromotionService promotionServiceSAP;
    /**
     * Converts backend entities into engine SO objects. It is set through setDataMapping and used
     * by nearly every lookup.
     */
    protected DataMappingSAP2GK dataMapping;

    @Override
    public PromotionConditionEligibilitySO getEligibility(Context context, long eligibilityID) {
        // No subtype check here: whatever eligibility kind the backend holds for this ID goes to
        // the generic mapper, and the context is not used.
        PriceDerivationRuleEligibility eligibilitySAP = promotionServiceSAP.getPriceDerivationRuleEligibility(eligibilityID);
        return dataMapping.mapPriceDerivationRuleEligibility(eligibilitySAP);
    }

    @Override
    public int getChildEligibilitiesCount(Context context, long eligibilityID) {
        // Each filtered lookup in this class passes this same status literal to the backend.
        String statusCode = "AC";
        // The backend count is narrowed to int, so a count beyond Integer.MAX_VALUE does not
        // survive the cast.
        return (int) promotionServiceSAP.getChildEligibilitiesCount(eligibilityID, statusCode);
    }

    @Override
    public List<PromotionConditionEligibilitySO> getChildEligibilitiesForParentEligibility(Context context, long businessUnitGroupID, long parentInternalEligibilityID) {
        LOGGER.trace("[getChildEligibilitiesForParentEligibility] returning empty list");
        return Collections.emptyList();
    }

    /**
     * Fetches eligibilities for one item and unit of measure, restricted to the transaction's
     * business unit, the promotion timestamp and the status code.
     */
    private List<ItemPromotionConditionEligibilitySO> getItemEligibilities(
            Context context,
            String itemNumber,
            String uomCode) {
        String statusCode = "AC";
        // The context must carry a promotion timestamp and a transaction. A null transaction makes
        // the next line throw NullPointerException.
        Timestamp validForDate = context.getPromotionTimestamp();
        String buId = context.getTransaction().getBusinessUnitID();
        List<ItemPriceDerivationRuleEligibility>
                eligibilityListSAP =
                promotionServiceSAP.findItemEligibilities(
                        itemNumber,
                        buId,
                        uomCode,
                        validForDate,
                        statusCode
                );
        return dataMapping.mapItemPriceDerivationRuleEligibilities(eligibilityListSAP);
    }

    @Override
    public List<ItemPromotionConditionEligibilitySO> getItemEligibilitiesByFilter(
            Context context,
            long businessUnitGroupID,
            Set<ItemInformation> itemsInfoSet) {

        // The capacity of 10 is only a sizing hint, and the list grows as needed. Results are
        // concatenated without removing duplicates. For example, items A and B with 2 and 1
        // matching eligibilities give a 3-element list in the set's iteration order, and an
        // eligibility matched by both items appears twice. An empty set makes no backend calls and
        // returns an empty list.
        List<ItemPromotionConditionEligibilitySO> result = new ArrayList<>(10);
        for (ItemInformation itemInfo: itemsInfoSet) {
            // The item's qualifier is passed as the unit-of-measure code of the per-item lookup.
            result.addAll(getItemEligibilities(
                    context,
                    itemInfo.getID(),
                    itemInfo.getQualifier()));
        }
        return result;
    }

    @Override
    public List<CouponPromotionConditionEligibilitySO> getCouponEligibilities(
            Context context,
            long buGroupID,
            String couponNumber,
            List<SaleReturnTypeCode> saleReturnTypeCodes) {

        // Coupon eligibilities are narrowed by the coupon number plus the shared business-unit,
        // date and status filter.
        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();
        String buId = context.getTransaction().getBusinessUnitID();
        List<CouponPriceDerivationRuleEligibility> eligibilityListSAP =
                promotionServiceSAP.findCouponEligibilities(
                        couponNumber,
                        buId,
                        validForDate,
                        statusCode
                );
        return dataMapping.mapCouponPriceDerivationRuleEligibilities(eligibilityListSAP);
    }

    @Override
    public List<AdditionalPriceTypePromotionConditionEligibilitySO> getAdditionalPriceTypeEligibilities(
            Context context,
            long businessUnitGroupID,
            Collection<AdditionalPriceTypeCode> additionalPriceTypeCodes,
            Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        return Collections.emptyList();
    }

    /**
     * Fetches eligibilities for one merchandise group, restricted by business unit, date and
     * status.
     */
    private List<MHGPromotionConditionEligibilitySO> getMerchandiseGroupEligibilities(
            Context context,
            String merchandiseGroupID,
            String merchandiseGroupIDQualifier) {

        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();
        String buId = context.getTransaction().getBusinessUnitID();
        // The backend takes the qualifier before the group ID, the reverse of this method's
        // parameter order, so keep the arguments in this order when editing.
        List<MerchandiseHierarchyPriceDerivationRuleEligibility>
                eligibilityListSAP =
                promotionServiceSAP.findMerchandiseGroupEligibilities(
                        merchandiseGroupIDQualifier,
                        merchandiseGroupID,
                        buId,
                        validForDate,
                        statusCode
                );
        // The null check only guards the debug log. The list, null included, is still handed to
        // the mapper.
        if (eligibilityListSAP != null) {
            LOGGER.debug("[findMerchandiseGroupEligibilities] Received from promotionServiceSAP {} eligibilities", eligibilityListSAP.size());
        }
        return dataMapping.mapMerchandiseHierarchyPriceDerivationRuleEligibility(eligibilityListSAP);
    }

    @Override
    public List<MHGPromotionConditionEligibilitySO> getMerchandiseGroupEligibilitiesByFilter(
            Context context,
            long businessUnitGroupID,
            Set<ItemInformation> itemsInfoSet) {

        List<MHGPromotionConditionEligibilitySO> result = new ArrayList<>(10);
        // Each item's ID and qualifier are used as the merchandise group ID and its qualifier.
        for (ItemInformation itemInfo: itemsInfoSet) {
            result.addAll(
                    getMerchandiseGroupEligibilities(
                            context,
                            itemInfo.getID(),
                            itemInfo.getQualifier()));
        }
        return result;
    }

    @Override
    public List<MerchandiseSetPromotionConditionEligibilitySO> getMerchandiseSetEligibilities(
            Context context,
            long businessUnitGroupId,
            String itemId,
            String uomCode,
            Set<PromotionMhgFilterSO> promotionMhgFilterSet,
            List<SaleReturnTypeCode> saleReturnTypeCodes) {

        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();
        String businessUnitID = context.getTransaction().getBusinessUnitID();
        // A null or empty filter set leaves this list empty, so the backend always receives a
        // list, never null.
        List<MerchandiseGroupFilter> mgFilterList = new ArrayList<>();
        if ( promotionMhgFilterSet != null && !promotionMhgFilterSet.isEmpty() ) {
            for (PromotionMhgFilterSO promotionMhgFilter : promotionMhgFilterSet) {
                // Each engine filter becomes a backend MerchandiseGroupFilter built as (qualifier,
                // group ID).
                MerchandiseGroupFilter mgFilter =
                        new MerchandiseGroupFilter (
                                promotionMhgFilter
                                        .getMerchandiseHierarchyGroupIDQualifier(),
                                promotionMhgFilter
                                        .getMerchandiseHierarchyGroupID());
                mgFilterList.add(mgFilter);
            }
        }
        List<MerchandiseSetPriceDerivationRuleEligibility> loadedEligibilitiesSAP =
                promotionServiceSAP.findMerchandiseSetEligibilities(
                        itemId,
                        mgFilterList,
                        businessUnitID,
                        validForDate,
                        statusCode);
        // size() is read without a null check, so this path requires
        // findMerchandiseSetEligibilities to return a list rather than null.
        LOGGER.trace("Loaded eligibilities: #{}", loadedEligibilitiesSAP.size());
        return dataMapping.mapMerchandiseSetPriceDerivationRuleEligibilities(loadedEligibilitiesSAP);
    }

    @Override
    public List<Long> getMerchandiseSetIdsForItem(
            Context context,
            String itemId,
            String uomCode,
            Set<PromotionMhgFilterSO> promotionMhgFilterSet,
            List<SaleReturnTypeCode> saleReturnTypeCodes) {

        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();
        String businessUnitID = context.getTransaction().getBusinessUnitID();
        // Builds the filter list exactly as getMerchandiseSetEligibilities does. Keep the two in
        // step so that set IDs and set eligibilities are found under the same filters.
        List<MerchandiseGroupFilter> mgFilterList = new ArrayList<>();
        if ( promotionMhgFilterSet != null && !promotionMhgFilterSet.isEmpty() ) {
            for (PromotionMhgFilterSO promotionMhgFilter : promotionMhgFilterSet) {
                MerchandiseGroupFilter mgFilter =
                        new MerchandiseGroupFilter (
                                promotionMhgFilter
                                        .getMerchandiseHierarchyGroupIDQualifier(),
                                promotionMhgFilter
                                        .getMerchandiseHierarchyGroupID());
                mgFilterList.add(mgFilter);
            }
        }
        List<Long> loadedMerchandiseSetIDs =
                promotionServiceSAP.getMerchandiseSetIdsForItem(
                        itemId,
                        mgFilterList,
                        businessUnitID,
                        validForDate,
                        statusCode);
        // As above, the returned list must be non-null because its size is read here unguarded.
        LOGGER.trace("Loaded merchandise set IDs for item {}: #{}", itemId, loadedMerchandiseSetIDs.size());
        // The IDs are returned as the backend gives them, without mapping.
        return loadedMerchandiseSetIDs;
    }

    @Override
    public CombinationPromotionConditionEligibilitySO getCombinationEligibility(
            Context context,
            long eligibilityId) {
        PriceDerivationRuleEligibility eligibilitySAP = promotionServiceSAP.getPriceDerivationRuleEligibility(eligibilityId);
        CombinationPromotionConditionEligibilitySO result = null;
        // instanceof is false for null, so a missing eligibility gives null without a log. Any
        // other eligibility subclass is logged as an error and also yields null.
        if (eligibilitySAP instanceof CombinationPriceDerivationRuleEligibility) {
            result = dataMapping.mapCombinationPriceDerivationRuleEligibility(
                    (CombinationPriceDerivationRuleEligibility) eligibilitySAP);
        } else if (eligibilitySAP != null) {
            LOGGER.error("Unkown CombinationPriceDerivationRuleEligibility-Type: {}",
                    eligibilitySAP.getClass());
        }
        return result;
    }

    @Override
    public List<MarketBasketAmountEligibilitySO> getMarketBasketAmountEligibilities(
            Context context,
            long businessUnitGroupID,
            List<SaleReturnTypeCode> saleReturnTypeCodes) {

        // Basket-amount eligibilities have no item, coupon or group key; only the business unit,
        // date and status select them.
        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();
        String buId = context.getTransaction().getBusinessUnitID();
        List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility>
                eligibilityListSAP =
                promotionServiceSAP.findTotalPurchaseEligibilities(
                        buId,
                        validForDate,
                        statusCode
                );
        // When debug logging is on, both the raw backend rows and the mapped rows are written one
        // by one through SecureLogger.
        if ( eligibilityListSAP != null ) {
            LOGGER.debug("[findTotalPurchaseEligibilities] SAP TotalPurchaseMarketBasketPriceDerivationRuleEligibilities:");
            for (TotalPurchaseMarketBasketPriceDerivationRuleEligibility eligibility : eligibilityListSAP) {
                SecureLogger.debug(LOGGER, "{}", eligibility);
            }
        }
        List<MarketBasketAmountEligibilitySO> mappedEligibilities =
                dataMapping.mapTotalPurchaseMarketBasketPriceDerivationRuleEligibilities(eligibilityListSAP);
        LOGGER.debug("[findTotalPurchaseEligibilities] GK TotalPurchasePriceDerivationRuleEligibility_IRows:");
        // This loop dereferences the mapper's result, so the mapper must return a list, not null,
        // even when the backend list was null.
        for (MarketBasketAmountEligibilitySO eligibility : mappedEligibilities) {
            SecureLogger.debug(LOGGER, "{}", eligibility);
        }
        return mappedEligibilities;
    }
    @Override
    public List<CustomerGroupPromotionConditionEligibilitySO> getCustomerGroupEligibilities(
            Context context,
            long businessUnitGroupId,
            String customerGroupId,
            List<SaleReturnTypeCode> saleReturnTypeCodes) {

        // Customer-group eligibilities are narrowed by the group ID plus the shared business-unit,
        // date and status filter.
        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();
        String buId = context.getTransaction().getBusinessUnitID();
        List<CustomerPriceDerivationRuleEligibility>
                eligibilityListSAP =
                promotionServiceSAP.findCustomerGroupEligibilities(customerGroupId, buId, validForDate, statusCode);

        return dataMapping.mapCustomerPriceDerivationRuleEligibilities(eligibilityListSAP);
    }

    @Override
    public PromotionSO getPromotion(
            Context context,
            long businessUnitGroupID,
            long promotionID) {

        // The mapper runs only for a non-null promotion, so an unknown promotion ID returns null.
        Promotion promotionSAP = promotionServiceSAP.getPromotion(promotionID);
        PromotionSO result = null;
        if (promotionSAP != null) {
            result = dataMapping.mapPromotion(promotionSAP);
        }
        return result;
    }

    @Override
    public List<PromotionConditionSO> getPromotionConditions(
            Context context,
            long eligibilityID) {

        // Resolves a condition through three backend reads: eligibility, then its promotion price
        // derivation rule, then that rule's price derivation rule. For example, eligibility 7
        // refers to link 12, and link 12 refers to rule 30; links 12 and rule 30 are mapped
        // together into a one-element list. Any missing step returns a new empty list, so the
        // result never holds more than one condition.
        final PriceDerivationRuleEligibility eligibility =
                promotionServiceSAP.getPriceDerivationRuleEligibility(eligibilityID);
        if (eligibility == null) {
            return Lists.newArrayList();
        }
        long promotionPriceDerivationRuleId = eligibility.getPromotionPriceDerivationRuleID();
        LOGGER.trace("[getCondition] promotionPriceDerivationRuleId: {}", promotionPriceDerivationRuleId);
        PromotionPriceDerivationRule promotionConditionSAP = promotionServiceSAP.getPromotionPriceDerivationRule(promotionPriceDerivationRuleId);
        if (promotionConditionSAP != null) {
            SecureLogger.trace(LOGGER, "[getCondition] Received PromotionPriceDerivationRule: {}", promotionConditionSAP);
            // This rule is not null-checked before mapping. The mapper receives it as the backend
            // returns it, alongside the non-null link.
            PriceDerivationRule priceDerivationRuleSAP = promotionServiceSAP.getPriceDerivationRule(promotionConditionSAP.getPriceDerivationRuleID());
            PromotionConditionSO mappedPromotionCondition =
                    dataMapping.mapPromotionPriceDerivationRule(promotionConditionSAP , priceDerivationRuleSAP);
            // A null from the mapper is treated like a missing condition and falls through to the
            // empty list.
            if (mappedPromotionCondition != null) {
                SecureLogger.trace(LOGGER, "[getCondition] GK PromotionPriceDerivationRule: {}", mappedPromotionCondition);
                List<PromotionConditionSO> retVal = new ArrayList<PromotionConditionSO>();
                retVal.add(mappedPromotionCondition);
                return retVal;
            }
        }
        return Lists.newArrayList();
    }

    @Override
    public List<AssociatedMhgSO> findAssociatedMhgByChildId(
            Context context,
            long buGroupID,
            String childMhgId,
            String merchandiseGroupIDQualifier,
            boolean recursive) {
        LOGGER.trace("[findAssociatedMhgByChildId] returning empty list");
        return new ArrayList<>();
    }

    @Override
    public RebatePromotionConditionRuleSO getItemRule(
            Context context,
            long ruleID) {
        PriceDerivationRule itemRuleSAP = promotionServiceSAP.getPriceDerivationRule(ruleID);
        RebatePromotionConditionRuleSO result = null;
        // Only an ItemPriceDerivationRule is mapped. A missing rule returns null silently, and any
        // other rule subclass is logged as an error and returns null.
        if (itemRuleSAP instanceof ItemPriceDerivationRule) {
            result = dataMapping.mapItemPriceDerivationRule((ItemPriceDerivationRule)itemRuleSAP);
        } else if(itemRuleSAP != null) {
            LOGGER.error("[getItemRule] Invalid type: {}", itemRuleSAP.getClass());
        }
        return result;
    }

    @Override
    public MixAndMatchPromotionConditionRuleSO getMixAndMatchRule(
            Context context,
            long ruleID) {
        PriceDerivationRule mixAndMatchRuleSAP = promotionServiceSAP.getPriceDerivationRule(ruleID);
        MixAndMatchPromotionConditionRuleSO result = null;
        // Same pattern for mix-and-match rules: a match is mapped, null stays null quietly, and
        // any other subclass is logged as an error and returns null.
        if (mixAndMatchRuleSAP instanceof MixAndMatchPriceDerivationRule) {
            result = dataMapping.mapMixAndMatchPriceDerivationRule(
                    (MixAndMatchPriceDerivationRule) mixAndMatchRuleSAP);
        } else if (mixAndMatchRuleSAP != null) {
            LOGGER.error("Unknown MixAndMatchPriceDerivationRule-Type {}", mixAndMatchRuleSAP.getClass());
        }
        return result;
    }

    @Override
    public ExternalActionPromotionConditionRuleSO getExternalActionRule(
            Context context,
            long ruleID) {
        PriceDerivationRule externalActionRuleSAP = promotionServiceSAP.getPriceDerivationRule(ruleID);
        ExternalActionPromotionConditionRuleSO result = null;
        // Same pattern for external-action rules: a match is mapped, null stays null, and other
        // subclasses are logged as an error.
        if (externalActionRuleSAP instanceof ExternalActionPriceDerivationRule) {
            result = dataMapping.mapExternalActionRule(
                    (ExternalActionPriceDerivationRule)externalActionRuleSAP);
        } else if (externalActionRuleSAP != null) {
            LOGGER.error("Unknown ExternalActionPromotionConditionRule-Type {}",
                    externalActionRuleSAP.getClass());
        }
        return result;
    }

    @Override
    public List<MatchingItemSO> getMixAndMatchItems(Context context, long ruleId) {
        List<MixAndMatchPriceDerivationItem> mixAndMatchItemListSAP =
                promotionServiceSAP.getMixAndMatchPriceDerivationItems(ruleId);
        // The null check only guards the log; the mapper receives the backend list as is, while
        // the following lines require the mapper's result to be non-null.
        if (mixAndMatchItemListSAP != null) {
            LOGGER.debug("[getMixAndMatchItems] Received MixAndMatchItems {}", mixAndMatchItemListSAP.size());
        }
        List<MatchingItemSO> mappedMatchingItemSOList =
                dataMapping.mapMixAndMatchPriceDerivationItems(mixAndMatchItemListSAP);
        LOGGER.debug("[getMixAndMatchItems] GK items #{}", mappedMatchingItemSOList.size());
        for (MatchingItemSO matchingItem : mappedMatchingItemSOList) {
            SecureLogger.debug(LOGGER, "[getMixAndMatchItems] row:{}", matchingItem);
        }
        return mappedMatchingItemSOList;
    }

    @Override
    public RoundingRuleDO findRoundingRuleByKey(
            Context context,
            long businessUnitGroupID,
            Long roundingRuleID) {
        LOGGER.trace("[findRoundingRuleByKey] always returning null");
        return null;
    }

    @Override
    public Get3Pay2PromotionConditionRuleSO getGet3Pay2Rule(
            Context context,
            long ruleID) {
        LOGGER.trace("[getGet3Pay2Rule] always returning null");
        return null;
    }

    @Override
    public List<ManualPromotionConditionEligibilitySO> getManualPromotionEligibilities(
            Context context,
            long buGroupId,
            String triggerType,
            String triggerValue,
            List<SaleReturnTypeCode> saleReturnTypeENUMS) {

        String businessUnitID = context.getTransaction().getBusinessUnitID();
        String statusCode = "AC";
        Timestamp validForDate = context.getPromotionTimestamp();

        // The trigger pair, status code and date are logged through SecureLogger at debug level
        // before the query.
        SecureLogger.debug(LOGGER, "[getManualPromotionEligibilities] Parameters: {}, {}, {}, {} ",
                triggerType, triggerValue, statusCode, validForDate);
        // Manual eligibilities are narrowed by trigger type and trigger value plus the business
        // unit, date and status.
        List<ManualPriceDerivationRuleEligibility> eligibilityListSAP =
                promotionServiceSAP.findManualPromoEligibilities(
                        triggerType,
                        triggerValue,
                        businessUnitID,
                        validForDate,
                        statusCode
                );
        if (eligibilityListSAP != null) {
            LOGGER.debug("[getManualPromotionEligibilities] Received from promotionServiceSAP {}", eligibilityListSAP.size());
        }

        return dataMapping.mapManualTriggerEligibilities(eligibilityListSAP);
    }

    @Override
    public PromotionConditionRuleSO getRule(Context context, long ruleID) {
        // No subtype check: any rule kind, or null, goes straight to mapPriceDerivationRule, which
        // decides the resulting SO type.
        PriceDerivationRule itemRuleSAP = promotionServiceSAP.getPriceDerivationRule(ruleID);
        return dataMapping.mapPriceDerivationRule(itemRuleSAP);
    }

    /**
     * Makes the same initialize call on its promotion service that
     * DataAccessInitializationProcessor.process makes with the request.
     */
    public void intializationFilter(PriceCalculate priceCalculate) {
        promotionServiceSAP.initialize(priceCalculate);
    }

    /**
     * Wiring setter for the backend service. It must be called before any lookup.
     */
    public void setPromotionServiceSAP(PromotionService promotionServiceSAP) {
        this.promotionServiceSAP = promotionServiceSAP;
    }

    /**
     * Wiring setter for the mapper. It must be called before any lookup that maps results.
     */
    public void setDataMapping(DataMappingSAP2GK dataMapping) {
        this.dataMapping = dataMapping;
    }

    public PromotionService getPromotionServiceSAP() {
        return promotionServiceSAP;
    }
}
