package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.engine.AdhocPromotionLoader;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponValidator;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.manufacturercoupon.parser.ManufacturerCouponParserService;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * This is an {@link AdhocPromotionLoader} implementation to load mapped PEM promotions from GS1 manufacturer coupon promotions.
 */
@Order(1000)
public class ManufacturerCouponAdhocPromotionLoader implements AdhocPromotionLoader {

	private static final Logger LOGGER = LoggerFactory.getLogger(ManufacturerCouponAdhocPromotionLoader.class);

	private ManufacturerCouponParserService gs1CouponParserService;
	private List<ManufacturerCouponValidator> manufacturerCouponValidators;
	private List<ManufacturerCouponAdhocPromotionMapper> promotionMappers;
	private IPromotionSOFactory promotionFactory;

	public ManufacturerCouponAdhocPromotionLoader(ManufacturerCouponParserService gs1CouponParserService,
			List<ManufacturerCouponValidator> manufacturerCouponValidators,
			List<ManufacturerCouponAdhocPromotionMapper> promotionMappers, IPromotionSOFactory promotionFactory) {
		this.gs1CouponParserService = gs1CouponParserService;
		this.manufacturerCouponValidators = manufacturerCouponValidators;
		this.promotionMappers = promotionMappers;
		this.promotionFactory = promotionFactory;
	}

	@Override
	public List<PromotionSO> getPromotions(Context context) {
		// Collects cache hits during parsing and newly mapped promotions afterwards, so cached
		// promotions always come before newly mapped ones, whatever the scan order.
		List<PromotionSO> adhocPromotions = new ArrayList<>();
		List<RetailTransactionManufacturerCouponSummary> retailTransactionManufacturerCoupons =
				context.getTransactionAnalyzerContext().getManufacturerCoupons();
		List<ManufacturerCouponSO> manufacturerCoupons = parseRetailTransactionManufacturerCoupons(context,
				retailTransactionManufacturerCoupons, adhocPromotions);
		// When every coupon was a cache hit or was rejected, only the cached promotions are
		// returned.
		if (CollectionUtils.isEmpty(manufacturerCoupons)) {
			return adhocPromotions;
		}
		return mapAdhocPromotionsFromManufacturerCoupons(context, manufacturerCoupons, adhocPromotions);
	}

	/**
	 * Iterate over each manufacturer coupon and map it to an ad hoc {@link PromotionSO}. The results are saved in the
	 * defined cache, to avoid mapping the ad hoc promotions again.
	 * @param context   Context of the current transaction
	 * @param manufacturerCoupons  The parsed {@link ManufacturerCouponSO} list from the transaction.
	 * @param adHocPromotions  The list to which the mapped ad hoc promotions are added.
	 * @return 					A list of ad hoc {@link PromotionSO} promotions
	 */
	protected List<PromotionSO> mapAdhocPromotionsFromManufacturerCoupons(Context context, List<ManufacturerCouponSO> manufacturerCoupons,
			List<PromotionSO> adHocPromotions) {
		for (ManufacturerCouponSO manufacturerCoupon : manufacturerCoupons) {
			PromotionSO adhocPromotion = mapAdhocPromotionsFromManufacturerCoupon(context, manufacturerCoupon);
			if (adhocPromotion != null) {
				// Links each new promotion's internal ID to its coupon in the condition context.
				Map<Long, ManufacturerCouponSO> barcodesByAdhocPromotionID = context.getPromotionConditionContext().getManufacturerCouponByAdhocPromotionID();
				barcodesByAdhocPromotionID.put(adhocPromotion.getInternalPromotionID(), manufacturerCoupon);
				adHocPromotions.add(adhocPromotion);
				// Repeated copies of one coupon each write to the cache, so the last mapped copy
				// is the one kept.
				cacheMappedPromotion(context, adhocPromotion, manufacturerCoupon);
			}
		}
		return adHocPromotions;
	}

	/**
	 * Cache the mapped manufacturer coupons, to avoid mapping them again.
	 * @param context 	Context of the current transaction
	 * @param adhocPromotion  The promotion which will be cached.
	 * @param manufacturerCoupon The manufacturer coupon based on which the promotion is mapped.
	 */
	protected void cacheMappedPromotion(Context context, PromotionSO adhocPromotion, ManufacturerCouponSO manufacturerCoupon) {
		// Writes only under the same flag that gates the cache read during parsing.
		if (context.getConfiguration().isLocalMasterdataCacheEnabled()) {
			context.getCacheContext().getManufacturerCouponPromotionCache().put(manufacturerCoupon.getBarcode(), adhocPromotion);
		}
	}

	/**
	 * Map a {@link PromotionSO} from a manufacturerCoupon using {@link ManufacturerCouponAdhocPromotionMapper} objects.
	 * @param context 	Context of the current transaction
	 * @param manufacturerCoupon	The manufacturer coupon based on which the promotion is mapped.
	 * @return		The ad hoc PromotionSO object, or null if a mapper was not successful
	 */
	protected PromotionSO mapAdhocPromotionsFromManufacturerCoupon(Context context, ManufacturerCouponSO manufacturerCoupon) {
		PromotionSO adhocPromotion = promotionFactory.createPromotionSO();
		for (ManufacturerCouponAdhocPromotionMapper promotionMapper : promotionMappers) {
			// Mappers run in list order on the same promotion object, so later mappers see what
			// earlier ones set. Mappers that do not support the context are skipped. If none
			// supports it, the fresh unmapped promotion is still returned.
			if (promotionMapper.supports(context) &&
					!promotionMapper.mapManufacturerCouponAdHocPromotion(context, manufacturerCoupon, adhocPromotion)) {
				SecureLogger.error(LOGGER, "Ad hoc promotion mapping for manufacturer coupon was not successful, CompanyCode: {}, OfferCode: {}",
						manufacturerCoupon.getPrimaryQualifyingPurchase().getCompanyCode(), manufacturerCoupon.getOfferCode());
				// Any failing supported mapper discards the whole promotion and stops the loop;
				// null tells the caller to skip this coupon.
				adhocPromotion = null;
				break;
			}
		}
		return adhocPromotion;
	}

	/**
	 * Parse {@link ManufacturerCouponSO} from transaction manufacturer coupon summary
	 * @param context		Context of the current transaction
	 * @param retailTransactionManufacturerCoupons manufacturerCoupons (GS1 coupon promotions) present in the RetailTransaction
	 * @param adhocPromotions    Receives the ad hoc promotions that are already present in the cache.
	 * @return				List of parsed {@link ManufacturerCouponSO}
	 */
	protected List<ManufacturerCouponSO> parseRetailTransactionManufacturerCoupons(Context context,
			List<RetailTransactionManufacturerCouponSummary> retailTransactionManufacturerCoupons,
			List<PromotionSO> adhocPromotions) {
		List<ManufacturerCouponSO> manufacturerCoupons = new ArrayList<>();
		boolean isCacheEnabled = context.getConfiguration().isLocalMasterdataCacheEnabled();
		for (RetailTransactionManufacturerCouponSummary retailTransactionManufacturerCoupon : retailTransactionManufacturerCoupons) {
			String gs1Coupon = retailTransactionManufacturerCoupon.getKey().getManufacturerCouponScanCode();
			// A missing input count is treated as one.
			BigDecimal inputCount = retailTransactionManufacturerCoupon.getInputCount() != null
					? retailTransactionManufacturerCoupon.getInputCount()
					: NumberUtils.ONE;
			if (isCacheEnabled) {
				PromotionSO cachedPromotion = context.getCacheContext().getManufacturerCouponPromotionCache().getIfPresent(gs1Coupon);
				if (cachedPromotion != null) {
					// Adds the same cached instance inputCount times. intValue() drops any
					// fraction, so 2.7 gives two copies and a count below one gives none; a
					// negative count makes nCopies throw IllegalArgumentException.
					adhocPromotions.addAll(Collections.nCopies(inputCount.intValue(), cachedPromotion));
					continue;
				}
			}
			ManufacturerCouponSO manufacturerCoupon = gs1CouponParserService.parseRetailTransactionManufacturerCoupon(context,
					gs1Coupon);
			// Coupons that fail to parse or fail any validator are dropped without creating a
			// promotion.
			if (manufacturerCoupon != null && isManufacturerCouponValid(context, manufacturerCoupon)) {
				// One list entry per counted coupon, all the same parsed instance. Each entry is
				// mapped on its own later, so a count of 3 yields three separately created
				// promotions.
				manufacturerCoupons.addAll(Collections.nCopies(inputCount.intValue(), manufacturerCoupon));
			}
		}
		return manufacturerCoupons;
	}

	/**
	 * Check if the parsed {@link ManufacturerCouponSO} is valid and should be mapped as an ad hoc {@link PromotionSO}.
	 * @param context				Context of the current transaction
	 * @param manufacturerCoupon	The parsed manufacturer coupon.
	 * @return						if the manufacturer coupon is valid
	 */
	protected boolean isManufacturerCouponValid(Context context, ManufacturerCouponSO manufacturerCoupon) {
		for (ManufacturerCouponValidator manufacturerCouponValidator : manufacturerCouponValidators) {
			// The first failing validator rejects the coupon and the remaining validators are not
			// run.
			if (!manufacturerCouponValidator.isManufacturerCouponValid(context, manufacturerCoupon)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Get the defined promotionMappers
	 * @return 		promotion mappers
	 */
	public List<ManufacturerCouponAdhocPromotionMapper> getPromotionMappers() {
		return promotionMappers;
	}

	@Override
	public boolean supports(Context context) {
		// A null context is not supported. Otherwise the loader applies only when the transaction
		// has manufacturer coupons.
		return context != null && CollectionUtils.isNotEmpty(context.getTransactionAnalyzerContext().getManufacturerCoupons());
	}
}
