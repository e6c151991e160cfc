/*
 * Implements PromotionService as a source with no promotion data: every lookup by id returns null,
 * the eligibility count returns zero, and every finder returns an empty list whatever its
 * arguments. initialize keeps nothing, so there is no required call order and results never change
 * between calls. Callers see no eligibilities for any item, customer group, coupon, merchandise
 * group, merchandise set, basket total or manual trigger. Code using it must cope with null single
 * results and empty lists.
 */
package com.mimetec.pricing_engine.sapmapping;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.dataaccess.promotion.PromotionService;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromotionServiceSAPDummy implements PromotionService{

    /**
     * Ignores the request entirely; no state is set up, so the other methods work the same whether
     * or not this was called first.
     */
    @Override
    public void initialize(PriceCalculate request) {

    }

    /**
     * Always null for any id, so callers must handle a missing promotion here, as for each id
     * lookup below.
     */
    @Override
    public Promotion getPromotion(long promotionID) {
        return null;
    }

    @Override
    public PromotionPriceDerivationRule getPromotionPriceDerivationRule(long promotionPriceDerivationRuleId) {
        return null;
    }

    @Override
    public PriceDerivationRule getPriceDerivationRule(long priceDerivationRuleID) {
        return null;
    }

    @Override
    public PriceDerivationRuleEligibility getPriceDerivationRuleEligibility(long priceDerivationRuleEligibilityID) {
        return null;
    }

    /**
     * Also null for every id, consistent with the empty item list returned for any rule below.
     */
    public MixAndMatchPriceDerivationItem getMixAndMatchPriceDerivationItem(long priceDerivationItemID){
        return null;
    }

    /**
     * Zero for any eligibility id and status, consistent with the finders never returning an
     * eligibility that could have children.
     */
    @Override
    public long getChildEligibilitiesCount(long eligibilityID, String statusCode) {
        return 0;
    }

    @Override
    public List<MixAndMatchPriceDerivationItem> getMixAndMatchPriceDerivationItems(long priceDerivationRuleID) {
        // A new mutable ArrayList with initial capacity 0 on each call, so a caller may add to it
        // without affecting later results.
        return new ArrayList<MixAndMatchPriceDerivationItem>(0);
    }

    /**
     * None of the arguments is read, so null or invalid ids, dates and status codes all give the
     * same empty result.
     */
    @Override
    public List<ItemPriceDerivationRuleEligibility> findItemEligibilities(String itemID,
                                                                          String businessUnitID, String unitOfMeasure, Timestamp validForDate, String statusCode) {
        return new ArrayList<ItemPriceDerivationRuleEligibility>(0);
    }

    @Override
    public List<CustomerPriceDerivationRuleEligibility> findCustomerGroupEligibilities(String customerGroupID,
                                                                                       String businessUnitID, Timestamp validForDate, String statusCode) {
        return new ArrayList<CustomerPriceDerivationRuleEligibility>(0);
    }

    @Override
    public List<CouponPriceDerivationRuleEligibility> findCouponEligibilities(String couponNumber, String businessUnitID,
                                                                              Timestamp validForDate, String statusCode) {
        return new ArrayList<CouponPriceDerivationRuleEligibility>(0);
    }

    /**
     * Both qualifier and group id are ignored; no merchandise group ever matches.
     */
    @Override
    public List<MerchandiseHierarchyPriceDerivationRuleEligibility> findMerchandiseGroupEligibilities(
            String merchandiseHierarchyGroupIDQualifier, String merchandiseHierarchyGroupID, String businessUnitID,
            Timestamp validForDate, String statusCode) {
        return new ArrayList<MerchandiseHierarchyPriceDerivationRuleEligibility>(0);
    }

    /**
     * No basket-total eligibility is ever found, for any business unit or date.
     */
    @Override
    public List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> findTotalPurchaseEligibilities(
            String businessUnitID,
                                                                                                        Timestamp validForDate, String statusCode) {
        return new ArrayList<TotalPurchaseMarketBasketPriceDerivationRuleEligibility>(0);
    }

    /**
     * Manual promotions are never found, whatever identification, type or date is given.
     */
    @Override
    public List<ManualPriceDerivationRuleEligibility> findManualPromoEligibilities(String identification, String factoryFloorTypeID, String promoType, Timestamp requiredValidDate, String statusCode) {
        return new ArrayList<ManualPriceDerivationRuleEligibility>(0);
    }

    /**
     * Unlike the other finders, returns the shared immutable Collections.emptyList(); a caller
     * that adds to it gets UnsupportedOperationException. The type parameter lets one call serve
     * any eligibility subtype, and eliType and addCriteria are ignored.
     */
    public <T extends PriceDerivationRuleEligibility> List<T> findOtherEligibilities(String businessUnitID,
                                                                                     Timestamp validForDate, String statusCode, String eliType, Object... addCriteria) {
        return Collections.emptyList();
    }

    /**
     * The item id and the filter list are not read, so a null or empty filter behaves the same as
     * any other.
     */
    @Override
    public List<MerchandiseSetPriceDerivationRuleEligibility> findMerchandiseSetEligibilities(String itemID,
            List<MerchandiseGroupFilter> mhgFilter, String businessUnitID, Timestamp validForDate, String statusCode) {

        return new ArrayList<MerchandiseSetPriceDerivationRuleEligibility>(0);
    }

    /**
     * An empty id list means no merchandise set contains any item, which matches the empty
     * merchandise-set finder above.
     */
    @Override
    public List<Long> getMerchandiseSetIdsForItem(String itemID, List<MerchandiseGroupFilter> mhgFilter,
            String businessUnitID, Timestamp validForDate, String statusCode) {

        return new ArrayList<Long>(0);
    }

}
