/*
 * Stand-in for SAP's interface of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it (DataAccessServiceSAP, DataAccessInitializationProcessor)
 * and the 15 methods that PromotionServiceSAPDummy overrides; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CustomerPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ManualPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseGroupFilter;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseSetPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.sql.Timestamp;
import java.util.List;

/**
 * Promotion master data as the pricing engine reads it.
 */
public interface PromotionService {

    /**
     * Prepares the service for one request (called before the request is priced).
     */
    void initialize(PriceCalculate request);

    Promotion getPromotion(long promotionID);

    PromotionPriceDerivationRule getPromotionPriceDerivationRule(long promotionPriceDerivationRuleId);

    PriceDerivationRule getPriceDerivationRule(long priceDerivationRuleID);

    PriceDerivationRuleEligibility getPriceDerivationRuleEligibility(long priceDerivationRuleEligibilityID);

    long getChildEligibilitiesCount(long eligibilityID, String statusCode);

    List<MixAndMatchPriceDerivationItem> getMixAndMatchPriceDerivationItems(long priceDerivationRuleID);

    List<ItemPriceDerivationRuleEligibility> findItemEligibilities(String itemID, String businessUnitID,
            String unitOfMeasure, Timestamp validForDate, String statusCode);

    List<CustomerPriceDerivationRuleEligibility> findCustomerGroupEligibilities(String customerGroupID,
            String businessUnitID, Timestamp validForDate, String statusCode);

    List<CouponPriceDerivationRuleEligibility> findCouponEligibilities(String couponNumber, String businessUnitID,
            Timestamp validForDate, String statusCode);

    List<MerchandiseHierarchyPriceDerivationRuleEligibility> findMerchandiseGroupEligibilities(
            String merchandiseHierarchyGroupIDQualifier, String merchandiseHierarchyGroupID, String businessUnitID,
            Timestamp validForDate, String statusCode);

    List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> findTotalPurchaseEligibilities(
            String businessUnitID, Timestamp validForDate, String statusCode);

    /**
     * The parameter names follow the caller, 001 DataAccessServiceSAP.getManualPromotionEligibilities, which
     * passes (triggerType, triggerValue, businessUnitID, validForDate, statusCode).
     */
    List<ManualPriceDerivationRuleEligibility> findManualPromoEligibilities(String triggerType, String triggerValue,
            String businessUnitID, Timestamp validForDate, String statusCode);

    List<MerchandiseSetPriceDerivationRuleEligibility> findMerchandiseSetEligibilities(String itemID,
            List<MerchandiseGroupFilter> mhgFilter, String businessUnitID, Timestamp validForDate, String statusCode);

    List<Long> getMerchandiseSetIdsForItem(String itemID, List<MerchandiseGroupFilter> mhgFilter,
            String businessUnitID, Timestamp validForDate, String statusCode);
}
