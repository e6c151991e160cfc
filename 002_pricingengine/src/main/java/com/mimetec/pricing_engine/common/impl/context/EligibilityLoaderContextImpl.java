/*
 * Holds the promotion condition eligibilities loaded for a calculation, grouped by kind. Item,
 * MHG, additional price type and manufacturer coupon eligibilities sit in maps keyed by a Long
 * eligibility ID, merchandise set eligibilities in a map from a String ID to a list, and customer
 * group, coupon, market basket amount and manual eligibilities in lists, with manual ones split
 * between positions and the transaction. Every collection is created with the instance and the
 * getters return it live, so loaders fill it in place; there are no setters and nothing here
 * clears it.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.context.EligibilityLoaderContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EligibilityLoaderContextImpl implements
		EligibilityLoaderContext {

	/**
	 * Each String ID maps to a list, so several merchandise set wrappers can share one ID; since
	 * an absent ID yields null from the map, the list for a new ID has to be put in before adding
	 * to it.
	 */
	Map<String, List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>>> merchandiseSetEligibilitiesByID = new HashMap<String, List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>>>();
	/**
	 * One wrapper per eligibility ID here and in the two maps below; putting a second wrapper with
	 * the same ID replaces the first.
	 */
	Map<Long, EligibilityWrapper<ItemPromotionConditionEligibilitySO>> itemEligibilityMapByItemEligibilityID = new HashMap<Long, EligibilityWrapper<ItemPromotionConditionEligibilitySO>>();
	Map<Long, EligibilityWrapper<MHGPromotionConditionEligibilitySO>> mhgEligibilityMapByMhgEligibilityID = new HashMap<Long, EligibilityWrapper<MHGPromotionConditionEligibilitySO>>();
	Map<Long, EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO>> additionalPriceTypeEligibilityMapByEligibilityID = new HashMap<Long, EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO>>();

	/**
	 * Without the private modifier these fields can also be reached directly by classes in the
	 * same package, not only through the getters.
	 */
	List<EligibilityWrapper<CustomerGroupPromotionConditionEligibilitySO>> customerGroupEligibilityList = new ArrayList<EligibilityWrapper<CustomerGroupPromotionConditionEligibilitySO>>();

	List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> couponEligibilityList = new ArrayList<EligibilityWrapper<CouponPromotionConditionEligibilitySO>>();

	List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> marketBasketAmountEligibilityList = new ArrayList<EligibilityWrapper<MarketBasketAmountEligibilitySO>>();

	/**
	 * Manual eligibilities are held in two separate lists, this one for positions and the one
	 * below for the transaction; a wrapper appears in both only if it is added to each.
	 */
	List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> manualPromotionEligibilityListForPositions = new ArrayList<EligibilityWrapper<ManualPromotionConditionEligibilitySO>>();

	private List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> manualPromotionEligibilityListForTransaction = new ArrayList<EligibilityWrapper<ManualPromotionConditionEligibilitySO>>();

	/**
	 * Unlike the other collections, this map stores the eligibility objects directly rather than
	 * inside an EligibilityWrapper.
	 */
	private Map<Long, ManufacturerCouponPromotionConditionEligibilitySO> manufacturerCouponEligibilityMapByEligibilityID = new HashMap<Long, ManufacturerCouponPromotionConditionEligibilitySO>();

	@Override
	public Map<String, List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>>> getMerchandiseSetEligibilitiesByID() {
		return merchandiseSetEligibilitiesByID;
	}

	@Override
	public Map<Long, EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getItemEligibilityMapByItemEligibilityID() {
		return itemEligibilityMapByItemEligibilityID;
	}

	@Override
	public Map<Long, EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getMhgEligibilityMapByMhgEligibilityID() {
		return mhgEligibilityMapByMhgEligibilityID;
	}

	public List<EligibilityWrapper<CustomerGroupPromotionConditionEligibilitySO>> getCustomerGroupEligibilityList() {
		return customerGroupEligibilityList;
	}

	@Override
	public List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> getCouponEligibilityList() {
		return couponEligibilityList;
	}

	public List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> getMarketBasketAmountEligibilityList() {
		return marketBasketAmountEligibilityList;
	}

	@Override
	public List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> getManualPromotionEligibilityListForPositions() {
		return manualPromotionEligibilityListForPositions;
	}

	@Override
	public List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> getManualPromotionEligibilityListForTransaction() {
		return manualPromotionEligibilityListForTransaction;
	}

	public Map<Long, ManufacturerCouponPromotionConditionEligibilitySO> getManufacturerCouponEligibilityMapByEligibilityID() {
		return manufacturerCouponEligibilityMapByEligibilityID;
	}

	@Override
	public Map<Long, EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO>> getAdditionalPriceTypeEligibilityMapByEligibilityID() {
		return additionalPriceTypeEligibilityMapByEligibilityID;
	}

}
