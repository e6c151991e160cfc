/*
 * Static helpers that read and fill the shared per-run Context. Eligibility wrappers are stored in
 * lookup maps, keeping the first wrapper per internal ID; the merchandise set lists are created on
 * first access. Promotion conditions are sorted into trees keyed by sequence, then resolution,
 * then a string built from eligibility and rule IDs. registerCondition chooses the trees from the
 * rule's transaction control break code, and getTransactionConditions and getLineItemConditions
 * later pick the subtotal or normal tree from the context's subtotal flag, so registration has to
 * come before those reads. Composite ID/qualifier keys use the form "id__qualifier", built by
 * createMapKey and taken apart again by splitKey.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.ResolutionComparator;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.PricingEngineFactoryProvider;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members; the private constructor keeps the class from being instantiated.
 */
public class ContextUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(ContextUtils.class);

	/**
	 * Two-character separator between ID and qualifier in composite keys. createMapKey joins with
	 * it and splitKey splits on it through the compiled pattern below.
	 */
	public static final String KEY_DELIMITER = "__";

	/**
	 * Compiled once so that splitKey does not rebuild the regex on each call; "__" has no regex
	 * metacharacters, so it matches literally.
	 */
	private static final Pattern KEY_DELIMITER_PATTERN = Pattern.compile(KEY_DELIMITER);

	private ContextUtils() {

	}

	/**
	 * Gibt eine Liste mit Eligibilities für eine MerchandiseSet ID aus. Eine ID
	 * (einer MerchandiseSet Eligibility) kann für mehrere Item Eligibilities
	 * hinzugefügt sein, daher ist es notwendig eine Liste zurückzugeben.
	 *
	 * @param ctx
	 * @param merchandiseSetID
	 * @return
	 */
	public static List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetEligibilitiesByID(
			Context ctx, String merchandiseSetID) {

		// The list returned is the one stored in the context map, not a copy, so adding to it
		// changes the context; addMerchaniseSetEligibilityById relies on this. Looking up an
		// unknown ID therefore leaves an empty list in the map for that ID.
		Map<String, List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>>> map = ctx.getEligibilityLoaderContext().getMerchandiseSetEligibilitiesByID();

		if (!map.containsKey(merchandiseSetID)) {

			map.put(merchandiseSetID,
					new ArrayList<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>>());

		}

		return map.get(merchandiseSetID);

	}

	/**
	 * The first wrapper registered for an internal eligibility ID wins; a later wrapper with the
	 * same ID is ignored rather than replacing it.
	 */
	public static void addItemEligibilityById(Context ctx,
			EligibilityWrapper<ItemPromotionConditionEligibilitySO> itemEligibilityWrapper) {

		Map<Long, EligibilityWrapper<ItemPromotionConditionEligibilitySO>> map = ctx.getEligibilityLoaderContext().getItemEligibilityMapByItemEligibilityID();

		if (!map.containsKey(itemEligibilityWrapper.getEligibility().getInternalEligibilityID())) {
			map.put(itemEligibilityWrapper.getEligibility().getInternalEligibilityID(),
					itemEligibilityWrapper);
		}
	}

	/**
	 * Same first-wins rule as addItemEligibilityById, applied to the map of merchandise hierarchy
	 * group eligibilities.
	 */
	public static void addMhgEligibilityById(Context ctx,
			EligibilityWrapper<MHGPromotionConditionEligibilitySO> mhgEligibilityWrapper) {

		Map<Long, EligibilityWrapper<MHGPromotionConditionEligibilitySO>> map = ctx.getEligibilityLoaderContext().getMhgEligibilityMapByMhgEligibilityID();

		if (!map.containsKey(mhgEligibilityWrapper.getEligibility().getInternalEligibilityID())) {
			map.put(mhgEligibilityWrapper.getEligibility().getInternalEligibilityID(),
					mhgEligibilityWrapper);
		}
	}

	/**
	 * Same first-wins rule, keyed by the internal eligibility ID of the additional price type
	 * eligibility.
	 */
	public static void addAdditionalPriceTypeEligibilityById(Context ctx,
			EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO> additionalPriceTypeEligibilityWrapper) {

		Map<Long, EligibilityWrapper<AdditionalPriceTypePromotionConditionEligibilitySO>> map = ctx.getEligibilityLoaderContext().getAdditionalPriceTypeEligibilityMapByEligibilityID();

		Long eligibilityID = additionalPriceTypeEligibilityWrapper.getEligibility().getInternalEligibilityID();
		if (!map.containsKey(eligibilityID)) {
			map.put(eligibilityID,
					additionalPriceTypeEligibilityWrapper);
		}
	}

	/**
	 * Fügt eine MerchandiseSet Eligibility zu der Liste hinzu. Die ID wird aus
	 * dem Objekt selbst ermittelt
	 *
	 * @param ctx
	 * @param merchandiseSetEligibilityWrapper
	 */
	public static void addMerchaniseSetEligibilityById(Context ctx,
			EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO> merchandiseSetEligibilityWrapper) {

		// Fetches, creating if needed, the live context list for the wrapper's merchandise set
		// group ID, so the add below updates the context directly.
		List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> merchandiseSetEligibilityList = getMerchandiseSetEligibilitiesByID(ctx,
				merchandiseSetEligibilityWrapper.getEligibility().getMerchandiseSetGroupID());

		// Duplicate check by a linear scan using the wrapper's equals, so several wrappers can
		// share one group ID but the same one is stored only once.
		if (!merchandiseSetEligibilityList.contains(merchandiseSetEligibilityWrapper)) {

			merchandiseSetEligibilityList.add(merchandiseSetEligibilityWrapper);

		}
	}

	/**
	 * Example: id "4711" with qualifier "EA" gives "4711__EA", and splitKey returns {"4711", "EA"}
	 * for it. An empty or null qualifier returns the bare id, which splitKey turns into {"4711",
	 * ""}.
	 */
	public static String createMapKey(String id, String qualifier) {

		// A null or empty id is rejected, so every key built here starts with a non-empty ID.
		if (StringUtils.isEmpty(id)) {
			throw new IllegalArgumentException("id is null or empty");
		}

		if (StringUtils.isEmpty(qualifier)) {
			return id;
		}

		/*
		 * attention! concatenating the item ID with qualifier requires to split
		 * the itemID from qualifier again. if a single character (e.g. #) is
		 * used, this could lead to further conflicts (e.g. in case of special
		 * characters). therefore, a delimiter with several characters is used.
		 */
		return id + KEY_DELIMITER + qualifier;
	}

	/**
	 * Same splitting as splitMhgKey; both delegate to splitKey and differ only in name.
	 */
	public static String[] splitMapKey(String itemKey) {
		return splitKey(itemKey);
	}

	/**
	 * An empty input list returns null rather than an empty set. Groups that lack either an ID or
	 * a qualifier are skipped, so a non-empty input can still produce an empty set.
	 */
	public static Set<PromotionMhgFilterSO> createPromotionMhgFilterList(List<SaleReturnLineItemMerchandiseHierarchyGroup> mhgList) {

		if (mhgList.isEmpty()) {
			return null;
		}

		Set<PromotionMhgFilterSO> promotionMhgFilterSet = new HashSet<PromotionMhgFilterSO>();

		for (SaleReturnLineItemMerchandiseHierarchyGroup mhg : mhgList) {

			String merchandiseHierarchyGroupID = mhg.getKey().getMerchandiseHierarchyGroupID();

			String merchandiseHierarchyGroupIDQualifier = mhg.getKey().getMerchandiseHierarchyGroupIDQualifier();

			if (StringUtils.isNotEmpty(merchandiseHierarchyGroupID)
					&& StringUtils.isNotEmpty(merchandiseHierarchyGroupIDQualifier)) {

				// A fresh filter object comes from the promotion factory for each group that has
				// both an ID and a qualifier.
				PromotionMhgFilterSO promotionMhgFilter = PricingEngineFactoryProvider.getPromotionFactory().createPromotionMhgFilterSO();

				promotionMhgFilter.setMerchandiseHierarchyGroupID(merchandiseHierarchyGroupID);
				promotionMhgFilter.setMerchandiseHierarchyGroupIDQualifier(merchandiseHierarchyGroupIDQualifier);

				promotionMhgFilterSet.add(promotionMhgFilter);
			}
		}

		return promotionMhgFilterSet;
	}

	/**
	 * method to split mhg-key into merchandise hierarchy group ID and qualifier
	 *
	 * @param mhgKey
	 *            the given ID-Qualifier key
	 * @return an array of length 2 where
	 *         <li>index 0 = merchandise hierarchy group ID</li>
	 *         <li>index 1 = qualifier</li>
	 */
	public static String[] splitMhgKey(String mhgKey) {
		return splitKey(mhgKey);
	}

	/**
	 * Method to split keys (itemKey or mhgKey) into ID and qualifier.
	 *
	 * @param key
	 *            the key (formated ID or qualifier) to split
	 * @return an array of length 2 where
	 *         <li>index 0 = ID</li>
	 *         <li>index 1 = qualifier</li>
	 */
	private static String[] splitKey(String key) {

		// A null key gives two empty strings instead of throwing, so callers can always read index
		// 0 and 1.
		if (key == null) {

			return new String[] { "", "" };
		}

		/*
		 * attention: concatenating the item ID with qualifier requires to
		 * split the item ID from qualifier again. if a single character (#) is
		 * used, this could lead to further conflicts. therefore, a delimiter
		 * with several characters is used.
		 */
		if (key.contains(KEY_DELIMITER)) {

			// Pattern.split drops trailing empty strings: "4711__EA" gives {"4711","EA"}, "4711__"
			// gives {"4711"} and so returns {"4711",""}, while "__EA" keeps the leading empty
			// string and returns {"","EA"}.
			String[] keyData = KEY_DELIMITER_PATTERN.split(key);

			if (keyData.length == 1) {

				return new String[] { keyData[0], "" };

			} else if (keyData.length == 2) {

				return new String[] { keyData[0], keyData[1] };

			}
		}

		// Reached when the key has no delimiter, or when splitting gives any count of parts other
		// than one or two (for example "a__b__c" gives three); the whole key then becomes the ID
		// with an empty qualifier.
		return new String[] { key, "" };
	}

	/**
	 * Dates are checked only when the configured time validation method is PROMOTION; under any
	 * other method every promotion counts as valid here.
	 */
	public static boolean isPromotionValid(Context ctx, PromotionSO promotion) {

		TimeValidationMethodCode timeValidationMethod = ctx.getConfiguration().getTimeValidationMethod();
		boolean isValid = true;

		if (TimeValidationMethodCodeEnum.PROMOTION.is(timeValidationMethod)) {

			// Both bounds are inclusive, and a null promotion timestamp or a null bound counts as
			// valid (see DateUtils.isDateValid).
			isValid = DateUtils.isDateValid(ctx.getPromotionTimestamp(),
					promotion.getEffectiveDateTime(),
					promotion.getExpirationDateTime());

			if (!isValid) {
				SecureLogger.debug(LOGGER, "Promotion id: {} has expired", promotion.getPromotionID());
			}
		}

		return isValid;
	}

	/**
	 * Looks up all parent merchandise groups and writes them into the parent
	 * set.
	 *
	 * @param resultParentSet
	 * @param mhgInformation
	 */
	protected static void lookupParentMerchandiseGroups(Context context,
			HashSet<ItemInformation> resultParentSet,
			ItemInformation mhgInformation) {

		// Recursive walk up the parent map. The return value of add stops recursion at groups
		// already in the result, so shared ancestors or cycles end the walk. Example: A→B, B→C,
		// C→B adds B, then C, then finds B present and stops.
		Set<ItemInformation> parentMhgSet = getImmediateParentMerchandiseGroupIDs(context, mhgInformation);

		for (ItemInformation itemInformation : parentMhgSet) {
			// add merchandise group route to the parent set
			if (resultParentSet.add(itemInformation)) {

				lookupParentMerchandiseGroups(context, resultParentSet, itemInformation);

			} else {

				LOGGER.debug("Merchandise group hierarchy already added to parent set");
			}
		}
	}

	/**
	 * Method to retrieve all the immediate parent merchandise groups for an
	 * input.
	 *
	 * @param context
	 * @param mhgInformation
	 * @return set of merchandise groups matching with given input
	 */
	public static Set<ItemInformation> getImmediateParentMerchandiseGroupIDs(Context context,
			ItemInformation mhgInformation) {

		// Never returns null: a group with no parents gives a new empty set that is not stored. A
		// group with parents gives the set held in the map itself, not a copy.
		Map<ItemInformation, Set<ItemInformation>> parentMhgInformationMap = getParentMhgInformationMap(context);

		Set<ItemInformation> parentMhgIDs = parentMhgInformationMap.get(mhgInformation);
		if (parentMhgIDs == null) {
			parentMhgIDs = new HashSet<>();
		}

		return parentMhgIDs;
	}

	/**
	 * Falls back to an immutable empty map when the context, its transaction analyzer context, or
	 * that context's parent map is null.
	 */
	public static Map<ItemInformation, Set<ItemInformation>> getParentMhgInformationMap(Context context) {

		Map<ItemInformation, Set<ItemInformation>> associatedMhgIDMap = null;

		// Null-safe lookup, so a null context reaches the empty-map fallback instead of throwing.
		TransactionAnalyzerContext transactionAnalyzerContext = getTransactionAnalyzerContext(context);

		if (transactionAnalyzerContext != null) {
			associatedMhgIDMap = transactionAnalyzerContext.getParentMhgInformationMap();
		}

		if (associatedMhgIDMap == null) {
			associatedMhgIDMap = Collections.emptyMap();
		}
		return associatedMhgIDMap;
	}

	public static TransactionAnalyzerContext getTransactionAnalyzerContext(Context context) {

		TransactionAnalyzerContext transactionAnalyzerContext = null;

		if (context != null) {
			transactionAnalyzerContext = context.getTransactionAnalyzerContext();
		}

		return transactionAnalyzerContext;
	}

	/**
	 * Union of the configured sale and return codes, with each code once; a null context gives an
	 * immutable empty set.
	 */
	public static Set<SaleReturnTypeCode> getSaleReturnTypeCodesForTransaction(Context ctx) {
		if (ctx == null) {
			return Collections.emptySet();
		}

		Set<SaleReturnTypeCode> saleReturnTypeCodes = new HashSet<>();
		saleReturnTypeCodes.addAll(getSaleReturnTypeCodesForSales(ctx));
		saleReturnTypeCodes.addAll(getSaleReturnTypeCodesForReturns(ctx));
		return saleReturnTypeCodes;
	}

	/**
	 * The copy's order follows HashSet iteration, not configuration order; an empty union gives an
	 * immutable empty list.
	 */
	public static List<SaleReturnTypeCode> getSaleReturnTypeCodeListForTransaction(Context ctx) {

		Set<SaleReturnTypeCode> saleReturnTypeCodes = getSaleReturnTypeCodesForTransaction(ctx);
		if (CollectionUtils.isEmpty(saleReturnTypeCodes)) {
			return Collections.emptyList();
		}
		return new ArrayList<SaleReturnTypeCode>(saleReturnTypeCodes);
	}

	/**
	 * If no context or configuration is available, return empty list.
	 *
	 * @param ctx
	 * @return
	 */
	public static List<SaleReturnTypeCode> getSaleReturnTypeCodesForSales(Context ctx) {
		// Otherwise the configured list is returned as-is, so its contents and nullability depend
		// on the configuration.
		if (ctx == null || ctx.getConfiguration() == null) {
			return Collections.emptyList();
		}
		return ctx.getConfiguration().getSaleReturnTypeCodesForSales();
	}

	/**
	 * If no context or configuration is available, return empty list.
	 *
	 * @param ctx
	 * @return
	 */
	public static List<SaleReturnTypeCode> getSaleReturnTypeCodesForReturns(Context ctx) {
		if (ctx == null || ctx.getConfiguration() == null) {
			return Collections.emptyList();
		}
		return ctx.getConfiguration().getSaleReturnTypeCodesForReturns();
	}

	/**
	 * Returns the configured sale return type codes for returns if the item is
	 * a return item, otherwise the configured sale return type codes for sales.
	 *
	 * @param ctx
	 * @return
	 */
	public static List<SaleReturnTypeCode> getSaleReturnTypeCodes(Context ctx, boolean isReturnItem) {
		// Non-return items get the sales codes; return items get the return codes.
		if (isReturnItem == false) {
			return getSaleReturnTypeCodesForSales(ctx);
		}
		return getSaleReturnTypeCodesForReturns(ctx);
	}

	/**
	 * Returns the sale return type codes of {@link #getSaleReturnTypeCodes(Context, boolean)}
	 * as a set.
	 */
	public static Set<SaleReturnTypeCode> getSaleReturnTypeCodeSet(Context ctx, boolean isReturnItem) {
		// Unlike getSaleReturnTypeCodesForTransaction, a null list from the configuration is
		// passed on as null rather than turned into an empty collection.
		List<SaleReturnTypeCode> saleReturnTypeCodes = getSaleReturnTypeCodes(ctx, isReturnItem);
		if (saleReturnTypeCodes == null) {
			return null;
		}

		return new HashSet<SaleReturnTypeCode>(saleReturnTypeCodes);
	}

	/**
	 * The context must be non-null. The subtotal flag picks the tree that registerCondition fills
	 * for the matching phase; each tree maps sequence to resolution to condition key to wrapper.
	 */
	public static Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditions(
			Context context) {

		boolean isSubtotalFlag = context.isSubtotalFlag();
		if (isSubtotalFlag) {
			return context.getPromotionConditionContext().getTransactionConditionAtSubtotalMap();
		} else {
			return context.getPromotionConditionContext().getTransactionConditionMap();
		}
	}

	public static Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditions(
			Context context) {

		// Same flag-driven choice as getTransactionConditions, applied to the line item trees
		// filled for PC and PO rules.
		boolean isSubtotalFlag = context.isSubtotalFlag();

		if (isSubtotalFlag) {
			return context.getPromotionConditionContext().getLineItemConditionAtSubtotalMap();
		} else {
			return context.getPromotionConditionContext().getLineItemConditionMap();
		}
	}
	

	/**
	 * Every line item passed in is recorded as relevant for transaction promotions; only those
	 * that LineItemUtils.isPositionPromotionRelevant accepts are also recorded as
	 * position-relevant.
	 */
	public static void addPromotionRelevantLineItemToTheContext(Context context, RetailTransactionLineItem lineItem) {
		SaleReturnLineItem saleReturnLineItem = lineItem.getSaleReturnLineItem();
		// Records the link between the retail line item key and its sale/return item key in the
		// context.
		context.addSaleReturnLineItemMapping(lineItem.getKey(), saleReturnLineItem.getKey());
		context.addTransactionPromotionRelevantLineItem(saleReturnLineItem);
		if (LineItemUtils.isPositionPromotionRelevant(saleReturnLineItem)) {
			context.addPositionPromotionRelevantLineItem(saleReturnLineItem);
		}
	}


	/**
	 * Null-safe: gives null for a null context, and getPointsFactor and
	 * getRoundingPercentualPointsMethod rely on this.
	 */
	public static Configuration getConfiguration(Context context) {

		Configuration configuration = null;

		if (context != null) {
			configuration = context.getConfiguration();
		}

		return configuration;
	}

	/**
	 * Method to get the corresponding RetailTransactionLineItem of a
	 * SaleReturnLineItem
	 *
	 * @param context
	 */
	public static RetailTransactionLineItem getLineItemBySaleLineItem(Context context,
			SaleReturnLineItem.Key saleReturnLineItemKey) {

		// Two-step lookup: sale/return item key to retail line item key, then that key to the line
		// item, both through context mappings.
		RetailTransactionLineItem.Key lineItemKey = context.getRetailTransactionLineItemKey(saleReturnLineItemKey);

		return context.getRetailTransactionLineItem(lineItemKey);
	}

	public static RetailTransactionLineItem.Key getLineItemKeyBySaleLineItem(Context context,
			SaleReturnLineItem saleReturnLineItem) {
		// A normalized item carries its own line item key, so the context mapping is only used for
		// plain sale/return items.
		if (saleReturnLineItem instanceof NormalizedItem) {
			return ((NormalizedItem) saleReturnLineItem).getLineItemKey();
		} else {
			return context.getRetailTransactionLineItemKey(saleReturnLineItem.getKey());
		}
	}

	public static void registerCondition(Context context, PromotionConditionWrapper conditionWrapper, ResolutionComparator resolutionComparator,
				boolean isSecondRegistration) {
		// Only codes that are RuleControlTypeEnum values are registered; a null code or any other
		// RuleControlType implementation registers nothing.
		RuleControlType code = conditionWrapper.getPromotionCondition().getRule().getTransactionControlBreakCode();

		PromotionConditionContext promotionConditionContext = context.getPromotionConditionContext();
		List<PromotionConditionWrapper> transactionPromotionConditionsAtSubTotal = promotionConditionContext.getTransactionPromotionConditionsAtSubTotal();
		List<PromotionConditionWrapper> transactionPromotionConditions = promotionConditionContext.getTransactionPromotionConditions();
		
		if(code instanceof RuleControlTypeEnum){
				switch((RuleControlTypeEnum)code){
				// PC conditions go only into the line item tree used at subtotal.
				case PC:
				    addConditionToTree(promotionConditionContext.getLineItemConditionAtSubtotalMap(), conditionWrapper, resolutionComparator, isSecondRegistration);
				    break;
				// PO conditions go into both line item trees, so they are seen with the subtotal
				// flag on or off.
				case PO:
				    addConditionToTree(promotionConditionContext.getLineItemConditionMap(), conditionWrapper, resolutionComparator, isSecondRegistration);
					addConditionToTree(promotionConditionContext.getLineItemConditionAtSubtotalMap(), conditionWrapper, resolutionComparator, isSecondRegistration);
					break;
				// SP has no break, so after the normal transaction list and tree it falls into
				// default and is also registered at subtotal.
				case SP://fall-through
					if (!transactionPromotionConditions.contains(conditionWrapper)) {
						transactionPromotionConditions.add(conditionWrapper);
					}
					addConditionToTree(promotionConditionContext.getTransactionConditionMap(), conditionWrapper, resolutionComparator, isSecondRegistration);
				// Every other enum value is registered only in the subtotal transaction list and
				// tree; the contains checks keep each wrapper once per list.
				default:
				    if (!transactionPromotionConditionsAtSubTotal.contains(conditionWrapper)) {
				        transactionPromotionConditionsAtSubTotal.add(conditionWrapper);
				    }
				    addConditionToTree(promotionConditionContext.getTransactionConditionAtSubtotalMap(), conditionWrapper, resolutionComparator, isSecondRegistration);
				    break;
				}
		}

	}

	private static void addConditionToTree(Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> tree,
			PromotionConditionWrapper conditionWrapper, ResolutionComparator resolutionComparator, boolean isSecondRegistration) {
		// Builds the path sequence → resolution → key on demand, and the first wrapper stored
		// under a key wins.
		final PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
		final Long resolution = condition.getResolution();
		Long sequence = conditionWrapper.getSequence();

		// Resolution maps are TreeMaps ordered by the given comparator, so iterating a sequence
		// bucket follows that resolution order.
		Map<Long, Map<String, PromotionConditionWrapper>> resolutionTree = tree.computeIfAbsent(sequence,
				k -> new TreeMap<>(resolutionComparator));
		Map<String, PromotionConditionWrapper> conditionMap = resolutionTree.computeIfAbsent(resolution,
				k -> new HashMap<>());

		// Example: eligibility 10, rule 20, addend 3, second registration gives "10_20_3_2"; with
		// no addend on a first registration it is "10_20". The suffixes let the same condition sit
		// in one bucket more than once.
		String promotionConditionMapKey = constructPromotionConditionMapKey(condition, conditionWrapper.getManualTriggerAddend(), isSecondRegistration);

		boolean isConditionaAlreadyRegistered = conditionMap.containsKey(promotionConditionMapKey);
		if (!isConditionaAlreadyRegistered) {
			conditionMap.put(promotionConditionMapKey, conditionWrapper);

			LOGGER.debug(
					"[addConditionToTree] Registered condition with eligibility {} and rule {} for promotion {}. Seq/Res {}/{}",
					condition.getInternalEligibilityID(), condition.getInternalRuleID(), condition.getPromotionID(),
					sequence, resolution);
		}
	}

	private static String constructPromotionConditionMapKey(final PromotionConditionSO condition, Long manualTriggerSequenceAddend, boolean isSecondRegistration) {
		String key = condition.getInternalEligibilityID() + "_" + condition.getInternalRuleID();
		if (manualTriggerSequenceAddend != null)
			key += "_" + manualTriggerSequenceAddend;

		if (isSecondRegistration) {
			key += "_2";
		}

		return key;
	}

	/**
	 * Unlike getConfiguration, this has no null checks; the context and its configuration must
	 * both be present.
	 */
	public static boolean isCachingEnabled(Context context) {
		return context.getConfiguration().isLocalMasterdataCacheEnabled();
	}
	
	/**
	 * Returns null when there is no context or configuration, so callers must handle a missing
	 * factor.
	 */
	public static BigDecimal getPointsFactor(Context context) {
		BigDecimal pointsFactor = null;

		Configuration config = getConfiguration(context);
		if(config != null){
		    pointsFactor = config.getPointsFactor();
		}

		return pointsFactor;
	}
	
	/**
	 * Same null fallback as getPointsFactor, for the rounding method used with percentual points.
	 */
	public static RoundingPercentualPointsMethodCode getRoundingPercentualPointsMethod(Context context) {
		RoundingPercentualPointsMethodCode roundingPercentualPointsMethod = null;

		Configuration config = getConfiguration(context);
		if(config != null){
		    roundingPercentualPointsMethod = config.getRoundingPercentualPointsMethod();
		}

		return roundingPercentualPointsMethod;
	}
	
	/**
	 * Requires a non-null context and configuration; no fallback value.
	 */
	public static long getConditionLimit(Context context) {
		return context.getConfiguration().getConditionLimit();
	}

    /**
     * True only when the analyzer context's coupon collection has elements; a null collection
     * counts as empty, but the analyzer context itself must be non-null.
     */
    public static boolean hasRegisteredManufacturerCoupons(Context context) {
        return CollectionUtils.isNotEmpty(context.getTransactionAnalyzerContext().getManufacturerCoupons());
    }
}
