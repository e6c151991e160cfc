/*
 * Builds the pricing engine's Spring object graph in two ways. Spring registers and constructs the
 * classes listed in @Import itself. The remaining classes are built in @Bean methods, through a
 * no-arg or explicit constructor followed by setter calls. Plugin families reach their consumers
 * as List parameters, which Spring fills with every bean of the element type sorted by @Order, so
 * adding or removing an imported class changes those lists without editing the method that
 * consumes them. Two creation cycles are broken with @Lazy lists, and the brute-force and greedy
 * conflict handlers share the same injected collaborators, differing only in their amount
 * comparator.
 */
package com.mimetec.pricing_engine.psi.configuration;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.calculation.BestPriceCalculator;
import com.mimetec.pricing_engine.api.calculation.CalculationLimiter;
import com.mimetec.pricing_engine.api.context.ContextPostProcessor;
import com.mimetec.pricing_engine.api.eligibility.EligibilityActivator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityItemLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoaderFragment;
import com.mimetec.pricing_engine.api.eligibility.EligibilityRegistry;
import com.mimetec.pricing_engine.api.eligibility.EligibilityResultParser;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.ThresholdActivationCheck;
import com.mimetec.pricing_engine.api.engine.AdhocPromotionLoader;
import com.mimetec.pricing_engine.api.engine.ConditionLoaderFragment;
import com.mimetec.pricing_engine.api.engine.ConditionRegistry;
import com.mimetec.pricing_engine.api.filter.plugin.RebatableItemFilterPlugin;
import com.mimetec.pricing_engine.api.price_modification.PriceModification;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.RebateDistributionProcessor;
import com.mimetec.pricing_engine.api.rules.RuleLoader;
import com.mimetec.pricing_engine.common.calculator_service.CalculatorService;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.AdhocEligibilityProcessor;
import com.mimetec.pricing_engine.common.eligibility.ThresholdEligibilityProcessor;
import com.mimetec.pricing_engine.common.impl.PricingEngineDefaultObjectFactory;
import com.mimetec.pricing_engine.common.impl.bucket.filter.CustomerSpecificPricedItemFilter;
import com.mimetec.pricing_engine.common.impl.bucket.filter.SaleReturnTypeItemFilter;
import com.mimetec.pricing_engine.common.impl.comparator.BestPriceGreedyCalculatedAmountComparator;
import com.mimetec.pricing_engine.common.impl.comparator.CalculatedAmountComparator;
import com.mimetec.pricing_engine.common.impl.comparator.ResolutionComparatorImpl;
import com.mimetec.pricing_engine.common.impl.mapper.DefaultUomCodeMapper;
import com.mimetec.pricing_engine.common.impl.result.ResultCustomizerServiceImpl;
import com.mimetec.pricing_engine.common.impl.result.calculator.TransactionCalculator;
import com.mimetec.pricing_engine.common.impl.services.CalculationBaseServiceImpl;
import com.mimetec.pricing_engine.common.impl.services.ManufacturerCouponServiceImpl;
import com.mimetec.pricing_engine.common.impl.services.RebateValidatorServiceImpl;
import com.mimetec.pricing_engine.common.impl.validator.DefaultExclusiveCheckHandler;
import com.mimetec.pricing_engine.common.impl.validator.ExclusivePromotionCombinationValidator;
import com.mimetec.pricing_engine.common.result.PartialResultCalculator;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.TransactionSplitter;
import com.mimetec.pricing_engine.common.utils.XMLDateHandler;
import com.mimetec.pricing_engine.context.DataAccessInitializationProcessor;
import com.mimetec.pricing_engine.core.adhoc.mapper.AdhocPromotionMapperServiceImpl;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponAdhocPromotionLoader;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponConditionMapper;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponEligibilityMapper;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponMatchingItemMapper;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponMixAndMatchRuleMapper;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponPromotionSOMapper;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponSimpleRebateRuleMapper;
import com.mimetec.pricing_engine.core.adhoc.mapper.ManufacturerCouponValidityPeriodValidator;
import com.mimetec.pricing_engine.core.analyzer.CouponTransactionAnalyzer;
import com.mimetec.pricing_engine.core.analyzer.CustomerGroupTransactionAnalyzer;
import com.mimetec.pricing_engine.core.analyzer.ExternalPromotionsTransactionAnalyzer;
import com.mimetec.pricing_engine.core.analyzer.ItemTransactionAnalyzer;
import com.mimetec.pricing_engine.core.analyzer.ManufacturerCouponTransactionAnalyzer;
import com.mimetec.pricing_engine.core.analyzer.PromotionManualTriggerTransactionAnalyzer;
import com.mimetec.pricing_engine.core.calculation.best_price.BruteForceConflictHandler;
import com.mimetec.pricing_engine.core.calculation.best_price.CalculationTimeLimiter;
import com.mimetec.pricing_engine.core.calculation.best_price.DefaultBestPriceCalculator;
import com.mimetec.pricing_engine.core.calculation.best_price.GreedyConflictHandler;
import com.mimetec.pricing_engine.core.calculation.validator.AdditionalPriceTypeConditionAllowedValidator;
import com.mimetec.pricing_engine.core.calculation.validator.ConditionSequenceAllowedValidator;
import com.mimetec.pricing_engine.core.calculation.validator.ConditionTimeRestrictionValidator;
import com.mimetec.pricing_engine.core.calculation.validator.MixAndMatchConditionAllowedValidator;
import com.mimetec.pricing_engine.core.calculation.validator.SimpleDiscountRuleConditionValidator;
import com.mimetec.pricing_engine.core.calculator_engine.CalculationEngineProvider;
import com.mimetec.pricing_engine.core.calculator_service.CalculatorPositionPartialService;
import com.mimetec.pricing_engine.core.calculator_service.CalculatorTransactionPartialService;
import com.mimetec.pricing_engine.core.calculator_service.TransactionCalculationServiceImpl;
import com.mimetec.pricing_engine.core.configuration.ConfigurationInitializer;
import com.mimetec.pricing_engine.core.data_access.DataAccessServiceDelegate;
import com.mimetec.pricing_engine.core.eligibility.AdhocEligibilityProcessorImpl;
import com.mimetec.pricing_engine.core.eligibility.DefaultEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.DefaultEligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.core.eligibility.EligibilityActivatorImpl;
import com.mimetec.pricing_engine.core.eligibility.EligibilityRegistryImpl;
import com.mimetec.pricing_engine.core.eligibility.EligibilityServiceImpl;
import com.mimetec.pricing_engine.core.eligibility.ManualTriggerEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.ThresholdEligibilityProcessorImpl;
import com.mimetec.pricing_engine.core.eligibility.fragments.AdditionalPriceTypeEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.AdhocEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.CouponEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.CustomerGroupEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.ItemEligibilityItemLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.ItemEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.ManufacturerCouponEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.MarketBasketAmountEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.MerchandiseGroupEligibilityItemLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.MerchandiseGroupEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.MerchandiseSetEligibilityItemLoader;
import com.mimetec.pricing_engine.core.eligibility.fragments.MerchandiseSetEligibilityLoader;
import com.mimetec.pricing_engine.core.eligibility.parser.CombinationEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.parser.CouponEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.parser.ItemEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.parser.ManufacturerCouponEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.parser.MarketBasketAmountEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.parser.MerchandiseSetEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.parser.MhgEligibilityResultParser;
import com.mimetec.pricing_engine.core.eligibility.threshold.ThresholdActivationCheckAMQU;
import com.mimetec.pricing_engine.core.eligibility.threshold.ThresholdActivationCheckAMT;
import com.mimetec.pricing_engine.core.eligibility.threshold.ThresholdActivationCheckCOMB;
import com.mimetec.pricing_engine.core.eligibility.threshold.ThresholdActivationCheckQUT;
import com.mimetec.pricing_engine.core.eligibility.validator.AdditionalPriceTypeEligibilityValidator;
import com.mimetec.pricing_engine.core.eligibility.validator.AdhocEligibilityFulfillmentValidator;
import com.mimetec.pricing_engine.core.eligibility.validator.EligibilityExpirationValidator;
import com.mimetec.pricing_engine.core.eligibility.validator.EligibilityStatusValidator;
import com.mimetec.pricing_engine.core.eligibility.validator.MarketBasketAmountEligibilityValidator;
import com.mimetec.pricing_engine.core.engine.AdhocConditionLoaderFragment;
import com.mimetec.pricing_engine.core.engine.AdhocPromotionHandlerImpl;
import com.mimetec.pricing_engine.core.engine.ConditionLoaderImpl;
import com.mimetec.pricing_engine.core.engine.ContextItemInitializer;
import com.mimetec.pricing_engine.core.engine.DefaultConditionLoaderFragment;
import com.mimetec.pricing_engine.core.engine.PartialResultCalculatorImpl;
import com.mimetec.pricing_engine.core.engine.PricingEngineDefaultFactory;
import com.mimetec.pricing_engine.core.engine.PromotionCalculatorImpl;
import com.mimetec.pricing_engine.core.engine.SalesVsReturnsConditionRegistry;
import com.mimetec.pricing_engine.core.engine.ThreadLocalContextProvider;
import com.mimetec.pricing_engine.core.engine.ThreadLocalContextProviderFactory;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField1Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField2Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField3Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField4Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField5Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField6Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.DataField9Parser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.GS1CouponParserServiceImpl;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.OfferCodeParser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.PrimaryCompanyCodeParser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.PrimaryQualifyingPurchaseParser;
import com.mimetec.pricing_engine.core.manufacturercoupon.parser.SaveValueParser;
import com.mimetec.pricing_engine.core.price_modification.AbsoluteDiscountPriceModification;
import com.mimetec.pricing_engine.core.price_modification.NewPricePriceModification;
import com.mimetec.pricing_engine.core.price_modification.NewSetPricePriceModification;
import com.mimetec.pricing_engine.core.price_modification.NewTotalPricePriceModification;
import com.mimetec.pricing_engine.core.price_modification.PercentageDiscountPriceModification;
import com.mimetec.pricing_engine.core.price_modification.PriceModificationEngineImpl;
import com.mimetec.pricing_engine.core.price_modification.PriceModificationLookupImpl;
import com.mimetec.pricing_engine.core.price_modification.TotalAbsoluteDiscountPriceModification;
import com.mimetec.pricing_engine.core.price_modification.TotalPercentageDiscountPriceModification;
import com.mimetec.pricing_engine.core.price_modification.TotalPercentageDiscountRoundedTwicePriceModification;
import com.mimetec.pricing_engine.core.result.PositionSummaryResultHandler;
import com.mimetec.pricing_engine.core.result.TransactionSummaryResultHandler;
import com.mimetec.pricing_engine.core.result.validator.ExternalActionRebateValidator;
import com.mimetec.pricing_engine.core.result.validator.PositionResultActualPurchaseBaseValidator;
import com.mimetec.pricing_engine.core.result.validator.PositionResultConditionAmountValidator;
import com.mimetec.pricing_engine.core.result.validator.PositionResultInfluencedPositionValidator;
import com.mimetec.pricing_engine.core.result.validator.PriceIncreaseRebateValidator;
import com.mimetec.pricing_engine.core.result.validator.ResultActualPurchaseBaseValidator;
import com.mimetec.pricing_engine.core.result.validator.ResultCouponCountValidator;
import com.mimetec.pricing_engine.core.result.validator.SimpleConditionRebateValidator;
import com.mimetec.pricing_engine.core.result.validator.SimpleLineItemRebateValidator;
import com.mimetec.pricing_engine.core.result.validator.TransactionResultActualPurchaseBaseValidator;
import com.mimetec.pricing_engine.core.result.validator.TransactionResultConditionAmountValidator;
import com.mimetec.pricing_engine.core.result.validator.TransactionResultInfluencedPositionValidator;
import com.mimetec.pricing_engine.core.rules.AdditionalPriceTypeCalculationRule;
import com.mimetec.pricing_engine.core.rules.ExternalActionCalculationRule;
import com.mimetec.pricing_engine.core.rules.ManualPriceCalculationRule;
import com.mimetec.pricing_engine.core.rules.MixAndMatchCalculationRule;
import com.mimetec.pricing_engine.core.rules.NoDiscountCalculationRule;
import com.mimetec.pricing_engine.core.rules.SimpleDiscountCalculationRule;
import com.mimetec.pricing_engine.core.rules.calculation.MixAndMatchCombinationAndProcessor;
import com.mimetec.pricing_engine.core.rules.calculation.MixAndMatchCombinationExclusiveOrProcessor;
import com.mimetec.pricing_engine.core.rules.calculation.MixAndMatchCombinationOrProcessor;
import com.mimetec.pricing_engine.core.rules.calculation.MixAndMatchCombinationOrQuantityProcessor;
import com.mimetec.pricing_engine.core.rules.calculation.MixAndMatchRuleCalculatorImpl;
import com.mimetec.pricing_engine.core.rules.handler.DefaultEligibilityRuleHandler;
import com.mimetec.pricing_engine.core.rules.handler.fragments.CombinationEligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.core.rules.handler.fragments.ItemEligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.core.rules.handler.fragments.ManufacturerCouponEligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.core.rules.handler.fragments.MerchandiseSetEligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.core.rules.handler.fragments.MhgEligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.core.rules.loader.AdditionalPriceTypeRuleLoader;
import com.mimetec.pricing_engine.core.rules.loader.ExternalActionRuleLoader;
import com.mimetec.pricing_engine.core.rules.loader.MixAndMatchRuleLoader;
import com.mimetec.pricing_engine.core.rules.loader.RebateRuleLoader;
import com.mimetec.pricing_engine.core.rules.loader.StandardPriceRuleLoader;
import com.mimetec.pricing_engine.core.rules.proration.AdditionalPriceTypeRebateDistributionService;
import com.mimetec.pricing_engine.core.rules.proration.ExternalActionRebateDistributionService;
import com.mimetec.pricing_engine.core.rules.proration.ManualPriceRebateDistributionService;
import com.mimetec.pricing_engine.core.rules.proration.ManufacturerCouponProrationCustomizer;
import com.mimetec.pricing_engine.core.rules.proration.MixAndMatchRebateDistributionService;
import com.mimetec.pricing_engine.core.rules.proration.NoDiscountRebateDistributionService;
import com.mimetec.pricing_engine.core.rules.proration.SimpleDiscountRebateDistributionService;
import com.mimetec.pricing_engine.core.transaction.LineItemPriceTypeCodeFilter;
import com.mimetec.pricing_engine.core.transaction.SaleReturnLineItemFilter;
import com.mimetec.pricing_engine.core.transaction.TransactionDomainObjectServiceImpl;
import com.mimetec.pricing_engine.core.transaction.TransactionMapperImpl;
import com.mimetec.pricing_engine.core.transaction.TransactionUpdateHandlerImpl;
import com.mimetec.pricing_engine.core.transaction.VoidedLineItemFilter;
import com.mimetec.pricing_engine.core.transaction.cleaner.FrequentShopperPointsModifierCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.PriceDerivationRuleCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.PriceModificationAndLoyaltyRewardLineItemCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.RetailPriceModifierCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.RetailTransactionCouponSummaryTransactionCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.RetailTransactionLineItemCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.RetailTransactionModifierCouponCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.SaleReturnLineItemModifierCouponCleaner;
import com.mimetec.pricing_engine.core.transaction.cleaner.SaleReturnLineItemModifierReferenceCleaner;
import com.mimetec.pricing_engine.core.transaction.updater.LoyaltyRewardLineItemsTransactionUpdater;
import com.mimetec.pricing_engine.core.transaction.updater.PriceDerivationRulesTransactionUpdaterForPosition;
import com.mimetec.pricing_engine.core.transaction.updater.PriceDerivationRulesTransactionUpdaterForTransaction;
import com.mimetec.pricing_engine.core.transaction.updater.PriceModificationLineItemsTransactionUpdater;
import com.mimetec.pricing_engine.core.transaction.updater.RetailTransactionCouponSummaryTransactionUpdater;
import com.mimetec.pricing_engine.model.PricingEngineFactoryProvider;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model_default.CurrencyRoundingRuleDODefaultFactory;
import com.mimetec.pricing_engine.model_default.MhgSODefaultFactory;
import com.mimetec.pricing_engine.model_default.PromotionSODefaultFactory;
import com.mimetec.pricing_engine.model_default.TransactionDefaultFactory;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingDefaultObjectFactory;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestBody;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestExternalActionParameter;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestExternalActionText;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestFrequentShopperPointsModifier;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestHeader;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestItemBase;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestLineItem;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestLoyaltyReward;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestPriceDerivationRuleBase;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestPriceDerivationRuleEligibility;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestPriceModificationLineItem;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestPromotionExternalTriggerType;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestPromotionPriceDerivationRuleReference;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestRetailPriceModifier;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestRetailTransactionCouponSummary;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestRetailTransactionCustomerGroupAssignment;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestRetailTransactionLineItemAssociation;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestRetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestSaleReturnLineItemPromotionTriggerType;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestSaleReturnLineItemSalesOrder;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.CustomerOrderForDeliveryBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.CustomerOrderForPickupBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.ReturnBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.ReturnForDeliveryBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.ReturnForPickupBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.SaleBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.SaleForDeliveryBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.lineitem.SaleForPickupBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseBody;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseCouponMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseExternalActionMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseExternalTriggerMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseFrequentShopperPointsModifierTypeMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseHeader;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseLineItemMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseLoyaltyRewardService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseMultiLanguagesService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponsePromotionManualTriggerTypeMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponsePromotionPriceDerivationRuleReferenceTypeMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.DataResponseRetailPriceModifierDomainSpecificMapperService;
import com.mimetec.pricing_engine.psi.sapmapping.response.ResponseDataMapperCommons;
import com.mimetec.pricing_engine.psi.service.PromotionPricingServiceImpl;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.mimetec.pricing_engine.sapmapping.DataAccessServiceSAP;
import com.mimetec.pricing_engine.sapmapping.DataMappingSAP2GK;
import com.mimetec.pricing_engine.sapmapping.DataMappingSAP2GKImpl;
import com.mimetec.pricing_engine.service.impl.DefaultPricingServiceImpl;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.service.PromotionPricingService;
import com.sap.ppengine.dataaccess.promotion.PromotionService;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Primary;
/**
 * The start of the pricing engine: creates every class of the engine and joins it as its code expects
 * (constructor and setter collaborators, the {@code @Autowired} fields, each plugin list in {@code @Order} order),
 * and sets the static holders {@link PricingEngineObjectFactoryProvider} and {@link PricingEngineFactoryProvider}.
 * <p>
 * Only the {@link PromotionService} (SAP's promotion master data) comes from the host: it registers one before the
 * context is refreshed. The host then calls {@link PromotionPricingService#calculate} on the
 * {@link PromotionPricingService} bean.
 * <p>
 * The classes with a single constructor are imported, Spring passes their collaborators; the others are created
 * by the {@code @Bean} methods below.
 */
@Configuration
@Import({
        // 001: master data from SAP's PromotionService
        DataAccessInitializationProcessor.class,
        DataMappingSAP2GKImpl.class,
        // 002: common services and plugins
        TransactionCalculator.class,
        ResultCustomizerServiceImpl.class,
        CalculationBaseServiceImpl.class,
        ManufacturerCouponServiceImpl.class,
        RebateValidatorServiceImpl.class,
        DefaultUomCodeMapper.class,
        SaleReturnTypeItemFilter.class,
        CustomerSpecificPricedItemFilter.class,
        DefaultExclusiveCheckHandler.class,
        ExclusivePromotionCombinationValidator.class,
        ResolutionComparatorImpl.class,
        TransactionSplitter.class,
        XMLDateHandler.class,
        // 004: analyzers
        CouponTransactionAnalyzer.class,
        ManufacturerCouponTransactionAnalyzer.class,
        CustomerGroupTransactionAnalyzer.class,
        ExternalPromotionsTransactionAnalyzer.class,
        PromotionManualTriggerTransactionAnalyzer.class,
        // 004: ad-hoc (manufacturer coupon) promotions
        AdhocPromotionMapperServiceImpl.class,
        ManufacturerCouponAdhocPromotionLoader.class,
        ManufacturerCouponValidityPeriodValidator.class,
        ManufacturerCouponPromotionSOMapper.class,
        ManufacturerCouponConditionMapper.class,
        ManufacturerCouponEligibilityMapper.class,
        ManufacturerCouponSimpleRebateRuleMapper.class,
        ManufacturerCouponMixAndMatchRuleMapper.class,
        ManufacturerCouponMatchingItemMapper.class,
        GS1CouponParserServiceImpl.class,
        PrimaryCompanyCodeParser.class,
        OfferCodeParser.class,
        SaveValueParser.class,
        PrimaryQualifyingPurchaseParser.class,
        DataField1Parser.class,
        DataField2Parser.class,
        DataField3Parser.class,
        DataField4Parser.class,
        DataField5Parser.class,
        DataField6Parser.class,
        DataField9Parser.class,
        // 004: eligibilities
        EligibilityActivatorImpl.class,
        ManualTriggerEligibilityLoader.class,
        DefaultEligibilityMatchingItemBucketSorter.class,
        CouponEligibilityLoader.class,
        CustomerGroupEligibilityLoader.class,
        ItemEligibilityLoader.class,
        MarketBasketAmountEligibilityLoader.class,
        MerchandiseGroupEligibilityLoader.class,
        MerchandiseSetEligibilityLoader.class,
        AdditionalPriceTypeEligibilityLoader.class,
        ManufacturerCouponEligibilityLoader.class,
        ItemEligibilityItemLoader.class,
        MerchandiseGroupEligibilityItemLoader.class,
        MerchandiseSetEligibilityItemLoader.class,
        EligibilityExpirationValidator.class,
        EligibilityStatusValidator.class,
        MarketBasketAmountEligibilityValidator.class,
        AdhocEligibilityFulfillmentValidator.class,
        AdditionalPriceTypeEligibilityValidator.class,
        ThresholdActivationCheckQUT.class,
        ThresholdActivationCheckAMT.class,
        ThresholdActivationCheckCOMB.class,
        ThresholdActivationCheckAMQU.class,
        ItemEligibilityResultParser.class,
        MhgEligibilityResultParser.class,
        MerchandiseSetEligibilityResultParser.class,
        CombinationEligibilityResultParser.class,
        ManufacturerCouponEligibilityResultParser.class,
        CouponEligibilityResultParser.class,
        MarketBasketAmountEligibilityResultParser.class,
        // 004: conditions and rules
        AdhocConditionLoaderFragment.class,
        SalesVsReturnsConditionRegistry.class,
        RebateRuleLoader.class,
        MixAndMatchRuleLoader.class,
        ExternalActionRuleLoader.class,
        AdditionalPriceTypeRuleLoader.class,
        StandardPriceRuleLoader.class,
        SimpleDiscountCalculationRule.class,
        ManualPriceCalculationRule.class,
        MixAndMatchCalculationRule.class,
        ExternalActionCalculationRule.class,
        NoDiscountCalculationRule.class,
        AdditionalPriceTypeCalculationRule.class,
        SimpleDiscountRebateDistributionService.class,
        ManualPriceRebateDistributionService.class,
        MixAndMatchRebateDistributionService.class,
        ExternalActionRebateDistributionService.class,
        NoDiscountRebateDistributionService.class,
        AdditionalPriceTypeRebateDistributionService.class,
        ManufacturerCouponProrationCustomizer.class,
        MixAndMatchRuleCalculatorImpl.class,
        MixAndMatchCombinationAndProcessor.class,
        MixAndMatchCombinationOrProcessor.class,
        MixAndMatchCombinationOrQuantityProcessor.class,
        MixAndMatchCombinationExclusiveOrProcessor.class,
        DefaultEligibilityRuleHandler.class,
        ItemEligibilityRuleHandlerFragment.class,
        MhgEligibilityRuleHandlerFragment.class,
        MerchandiseSetEligibilityRuleHandlerFragment.class,
        CombinationEligibilityRuleHandlerFragment.class,
        ManufacturerCouponEligibilityRuleHandlerFragment.class,
        // 004: price modifications
        PriceModificationEngineImpl.class,
        PercentageDiscountPriceModification.class,
        AbsoluteDiscountPriceModification.class,
        NewPricePriceModification.class,
        NewTotalPricePriceModification.class,
        TotalAbsoluteDiscountPriceModification.class,
        TotalPercentageDiscountPriceModification.class,
        NewSetPricePriceModification.class,
        TotalPercentageDiscountRoundedTwicePriceModification.class,
        // 004: calculation
        PromotionCalculatorImpl.class,
        PartialResultCalculatorImpl.class,
        CalculationEngineProvider.class,
        CalculatorPositionPartialService.class,
        CalculatorTransactionPartialService.class,
        TransactionCalculationServiceImpl.class,
        DefaultBestPriceCalculator.class,
        CalculationTimeLimiter.class,
        ConditionSequenceAllowedValidator.class,
        ConditionTimeRestrictionValidator.class,
        MixAndMatchConditionAllowedValidator.class,
        AdditionalPriceTypeConditionAllowedValidator.class,
        SimpleDiscountRuleConditionValidator.class,
        PositionSummaryResultHandler.class,
        TransactionSummaryResultHandler.class,
        ResultActualPurchaseBaseValidator.class,
        TransactionResultActualPurchaseBaseValidator.class,
        ResultCouponCountValidator.class,
        PositionResultInfluencedPositionValidator.class,
        TransactionResultInfluencedPositionValidator.class,
        PositionResultConditionAmountValidator.class,
        TransactionResultConditionAmountValidator.class,
        PositionResultActualPurchaseBaseValidator.class,
        ExternalActionRebateValidator.class,
        PriceIncreaseRebateValidator.class,
        SimpleLineItemRebateValidator.class,
        SimpleConditionRebateValidator.class,
        // 004: context and transaction update
        ConfigurationInitializer.class,
        ContextItemInitializer.class,
        VoidedLineItemFilter.class,
        SaleReturnLineItemFilter.class,
        LineItemPriceTypeCodeFilter.class,
        TransactionUpdateHandlerImpl.class,
        TransactionMapperImpl.class,
        TransactionDomainObjectServiceImpl.class,
        PriceDerivationRulesTransactionUpdaterForPosition.class,
        PriceDerivationRulesTransactionUpdaterForTransaction.class,
        PriceModificationLineItemsTransactionUpdater.class,
        LoyaltyRewardLineItemsTransactionUpdater.class,
        RetailTransactionCouponSummaryTransactionUpdater.class,
        RetailTransactionLineItemCleaner.class,
        PriceModificationAndLoyaltyRewardLineItemCleaner.class,
        PriceDerivationRuleCleaner.class,
        RetailTransactionModifierCouponCleaner.class,
        RetailTransactionCouponSummaryTransactionCleaner.class,
        RetailPriceModifierCleaner.class,
        FrequentShopperPointsModifierCleaner.class,
        SaleReturnLineItemModifierReferenceCleaner.class,
        SaleReturnLineItemModifierCouponCleaner.class,
        // 008: the pricing service
        DefaultPricingServiceImpl.class,
        // 007: SAP request mapping
        ApiVersionUtils.class,
        DataMappingRequestMapper.class,
        DataMappingRequestHeader.class,
        DataMappingRequestBody.class,
        DataMappingRequestLineItem.class,
        DataMappingRequestItemBase.class,
        DataMappingRequestRetailPriceModifier.class,
        DataMappingRequestFrequentShopperPointsModifier.class,
        DataMappingRequestLoyaltyReward.class,
        DataMappingRequestPriceModificationLineItem.class,
        DataMappingRequestExternalActionParameter.class,
        DataMappingRequestExternalActionText.class,
        DataMappingRequestMerchandiseHierarchyGroup.class,
        DataMappingRequestPriceDerivationRuleBase.class,
        DataMappingRequestPriceDerivationRuleEligibility.class,
        DataMappingRequestPromotionExternalTriggerType.class,
        DataMappingRequestPromotionPriceDerivationRuleReference.class,
        DataMappingRequestRetailTransactionCouponSummary.class,
        DataMappingRequestRetailTransactionCustomerGroupAssignment.class,
        DataMappingRequestRetailTransactionLineItemAssociation.class,
        DataMappingRequestRetailTransactionPromotionTrigger.class,
        DataMappingRequestSaleReturnLineItemPromotionTriggerType.class,
        DataMappingRequestSaleReturnLineItemSalesOrder.class,
        SaleBaseMapper.class,
        SaleForDeliveryBaseMapper.class,
        SaleForPickupBaseMapper.class,
        CustomerOrderForDeliveryBaseMapper.class,
        CustomerOrderForPickupBaseMapper.class,
        ReturnBaseMapper.class,
        ReturnForDeliveryBaseMapper.class,
        ReturnForPickupBaseMapper.class,
        // 007: SAP response mapping
        DataMappingDefaultObjectFactory.class,
        DataResponseHeader.class,
        DataResponseBody.class,
        DataResponseLineItemMapperService.class,
        ResponseDataMapperCommons.class,
        DataResponseMultiLanguagesService.class,
        DataResponseExternalActionMapperService.class,
        DataResponseRetailPriceModifierDomainSpecificMapperService.class,
        DataResponseFrequentShopperPointsModifierTypeMapperService.class,
        DataResponsePromotionPriceDerivationRuleReferenceTypeMapperService.class,
        DataResponsePromotionManualTriggerTypeMapperService.class,
        DataResponseLoyaltyRewardService.class,
        DataResponseCouponMapperService.class,
        DataResponseExternalTriggerMapperService.class,
        PromotionPricingServiceImpl.class
})
public class PricingEngineConfiguration {

    /**
     * The model and engine object factories and the static holders that hand them on. A member configuration,
     * so its beans are created before the imported classes, several of which read the holders in their
     * constructors.
     */
    @Configuration
    public static class Factories {

        /**
         * Transaction model factory. Beans are singletons by default, so Spring calls this method
         * once per context, and that single instance is what pricingEngineFactoryProvider
         * receives.
         */
        @Bean
        public ITransactionFactory transactionFactory() {
            return new TransactionDefaultFactory();
        }

        @Bean
        public IPromotionSOFactory promotionSOFactory() {
            // Promotion model factory. Both pricingEngineFactoryProvider and
            // itemTransactionAnalyzer declare an IPromotionSOFactory parameter, and Spring passes
            // each of them this same singleton.
            return new PromotionSODefaultFactory();
        }

        /**
         * Fills the model factory holder from the two factory beans above plus two factories made
         * inline. Spring resolves both parameters, so those beans exist before the holder is
         * built.
         */
        @Bean
        public PricingEngineFactoryProvider pricingEngineFactoryProvider(ITransactionFactory transactionFactory,
                IPromotionSOFactory promotionSOFactory) {
            PricingEngineFactoryProvider provider = new PricingEngineFactoryProvider();
            provider.setTransactionFactory(transactionFactory);
            provider.setPromotionFactory(promotionSOFactory);
            // The merchandise hierarchy group factory and the currency rounding factory are plain
            // objects created with new, not beans. They exist only inside this provider; no other
            // class can inject them, and a bean definition cannot replace them. Changing either
            // means editing these two lines.
            provider.setMhgFactory(new MhgSODefaultFactory());
            provider.setRoundingFactoryFactory(new CurrencyRoundingRuleDODefaultFactory());
            // Returned fully populated: all four setters have run before Spring registers the
            // provider, so no dependent sees a holder with a factory missing.
            return provider;
        }

        /**
         * The engine object factory, registered under the bean name pricingEngineObjectFactory, is
         * built from the transaction calculator, the manufacturer coupon service and the rebatable
         * item filter plugins. Its declared return type is the concrete default class.
         * TransactionCalculator is one of the imported classes, so Spring creates it before
         * running this method.
         */
        @Bean
        public PricingEngineDefaultObjectFactory pricingEngineObjectFactory(TransactionCalculator transactionCalculator,
                ManufacturerCouponService manufacturerCouponService,
                List<RebatableItemFilterPlugin> rebatableItemFilterPlugins) {
            // No-arg construction, so every collaborator below is absent until its setter runs.
            // Spring finishes all three setters before any other bean can receive this object.
            PricingEngineDefaultObjectFactory objectFactory = new PricingEngineDefaultObjectFactory();
            objectFactory.setTransactionCalculator(transactionCalculator);
            objectFactory.setManufacturerCouponService(manufacturerCouponService);
            // Holds every RebatableItemFilterPlugin bean, sorted by @Order. A new filter plugin
            // reaches this factory simply by being a bean of that type; this method needs no
            // change.
            objectFactory.setRebatableItemFilterPlugins(rebatableItemFilterPlugins);
            return objectFactory;
        }

        /**
         * Wraps the engine object factory in its holder. Because the factory is a parameter here,
         * Spring fully builds it first, setters included.
         */
        @Bean
        public PricingEngineObjectFactoryProvider pricingEngineObjectFactoryProvider(
                PricingEngineObjectFactory pricingEngineObjectFactory) {
            PricingEngineObjectFactoryProvider provider = new PricingEngineObjectFactoryProvider();
            provider.setPricingEngineObjectFactory(pricingEngineObjectFactory);
            return provider;
        }
    }

    // SAP client DTO factory of type com.sap.ppengine.client.dto.ObjectFactory, not Spring's
    // interface of the same simple name. dataResponseMapper receives it through a parameter named
    // after this method.
    @Bean
    public ObjectFactory pricingPromotionObjectFactory() {
        return new ObjectFactory();
    }

    // Adapter bean that combines the host's PromotionService with a DataMappingSAP2GK. If the host
    // has not registered a PromotionService bean, context refresh fails while Spring resolves this
    // method's first parameter.
    @Bean
    public DataAccessServiceSAP dataAccessServiceSAP(PromotionService promotionService,
            DataMappingSAP2GK dataMappingSAP2GK) {
        DataAccessServiceSAP dataAccessService = new DataAccessServiceSAP();
        // This is the only method in this configuration that takes the host's PromotionService.
        dataAccessService.setPromotionServiceSAP(promotionService);
        dataAccessService.setDataMapping(dataMappingSAP2GK);
        // Both setters have run by the time Spring hands the bean out, so the order of the two
        // calls above does not affect any dependent.
        return dataAccessService;
    }

    /**
     * The master data cache in front of {@link DataAccessServiceSAP}: every other class gets this one.
     */
    @Bean
    @Primary
    public DataAccessServiceDelegate dataAccessService() {
        // Created with no arguments; nothing in this method connects it to dataAccessServiceSAP.
        // @Primary decides which bean a DataAccessService parameter receives when more than one
        // bean matches, as in eligibilityRegistry and defaultConditionLoaderFragment below.
        return new DataAccessServiceDelegate();
    }

    // The engine factory receives every ContextPostProcessor bean as one list sorted by @Order. A
    // post-processor's position in that list is set by its @Order value, not by anything in this
    // method.
    @Bean
    public PricingEngineDefaultFactory pricingEngineFactory(List<ContextPostProcessor> contextPostProcessors) {
        PricingEngineDefaultFactory pricingEngineFactory = new PricingEngineDefaultFactory();
        pricingEngineFactory.setContextPostProcessorList(contextPostProcessors);
        return pricingEngineFactory;
    }

    // The thread-local context provider is made inline rather than as a bean, so this factory
    // holds the only instance created here and no other class can inject it directly.
    @Bean
    public ThreadLocalContextProviderFactory contextProviderFactory() {
        ThreadLocalContextProviderFactory contextProviderFactory = new ThreadLocalContextProviderFactory();
        contextProviderFactory.setContextProvider(new ThreadLocalContextProvider());
        return contextProviderFactory;
    }

    // Unlike the five analyzers imported above, which Spring constructs directly, this analyzer is
    // built here and receives the promotion factory singleton by setter.
    @Bean
    public ItemTransactionAnalyzer itemTransactionAnalyzer(IPromotionSOFactory promotionSOFactory) {
        ItemTransactionAnalyzer itemTransactionAnalyzer = new ItemTransactionAnalyzer();
        itemTransactionAnalyzer.setPromotionSOFactory(promotionSOFactory);
        return itemTransactionAnalyzer;
    }

    // The handler's only input here is its constructor argument: every AdhocPromotionLoader bean,
    // sorted by @Order. An imported loader joins this list only if it is a bean of that type.
    @Bean
    public AdhocPromotionHandlerImpl adhocPromotionHandler(List<AdhocPromotionLoader> adhocPromotionLoaders) {
        return new AdhocPromotionHandlerImpl(adhocPromotionLoaders);
    }

    // The registry needs data access and the engine object factory at construction time, and this
    // DataAccessService parameter receives the @Primary delegate. The validators follow by setter
    // as every EligibilityValidator bean, sorted by @Order.
    @Bean
    public EligibilityRegistryImpl eligibilityRegistry(DataAccessService dataAccessService,
            PricingEngineObjectFactory objectFactory, List<EligibilityValidator> eligibilityValidators) {
        EligibilityRegistryImpl eligibilityRegistry = new EligibilityRegistryImpl(dataAccessService, objectFactory);
        eligibilityRegistry.setEligibilityValidators(eligibilityValidators);
        return eligibilityRegistry;
    }

    /**
     * The threshold checks are handed on lazily: the combination check needs this processor itself.
     */
    @Bean
    public ThresholdEligibilityProcessorImpl thresholdEligibilityProcessor(
            @Lazy List<ThresholdActivationCheck> thresholdActivators) {
        // Spring hands this method a lazy proxy in place of the real list. The
        // ThresholdActivationCheck beans are looked up when the list is first used, not when it is
        // passed to the setter below.
        ThresholdEligibilityProcessorImpl thresholdEligibilityProcessor = new ThresholdEligibilityProcessorImpl();
        thresholdEligibilityProcessor.setThresholdActivators(thresholdActivators);
        return thresholdEligibilityProcessor;
    }

    // The loader gets its registry, activator and threshold processor through the constructor and
    // its two plugin lists by setter. Fragments and item loaders arrive as two separate lists,
    // each holding every bean of its type sorted by @Order.
    @Bean
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DefaultEligibilityLoader defaultEligibilityLoader(EligibilityRegistry eligibilityRegistry,
            EligibilityActivator eligibilityActivator, ThresholdEligibilityProcessor thresholdEligibilityProcessor,
            List<EligibilityLoaderFragment<?>> eligibilityLoaderFragments,
            List<EligibilityItemLoader<?>> eligibilityItemLoaders) {
        DefaultEligibilityLoader eligibilityLoader = new DefaultEligibilityLoader(eligibilityRegistry,
                eligibilityActivator, thresholdEligibilityProcessor);
        // The raw List casts pass the wildcard-typed lists to the setters without a compile-time
        // generic check. @SuppressWarnings on the method silences the resulting unchecked and
        // rawtypes warnings, so the compiler no longer checks that element types match what the
        // setters declare.
        eligibilityLoader.setEligibilityLoaderFragments((List) eligibilityLoaderFragments);
        eligibilityLoader.setEligibilityItemLoaders((List) eligibilityItemLoaders);
        // The constructor arguments come first and the two setters follow, so the loader is
        // complete when this method returns.
        return eligibilityLoader;
    }

    /**
     * The ad-hoc loader delegates to all eligibility loader fragments (it skips itself), handed on lazily since it
     * is one of them.
     */
    @Bean
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public AdhocEligibilityLoader adhocEligibilityLoader(
            @Lazy List<EligibilityLoaderFragment<?>> eligibilityLoaderFragments,
            AdhocEligibilityProcessor adhocEligibilityProcessor) {
        // The delegate list is resolved when first used, so it holds whichever
        // EligibilityLoaderFragment beans exist by then, including this loader's own bean.
        AdhocEligibilityLoader adhocEligibilityLoader = new AdhocEligibilityLoader();
        adhocEligibilityLoader.setDelegateFragments((List) eligibilityLoaderFragments);
        // The processor comes from the adhocEligibilityProcessor method further down. The position
        // of methods in this class does not matter, because Spring creates a parameter's bean
        // before running the method that needs it.
        adhocEligibilityLoader.setAdhocEligibilityProcessor(adhocEligibilityProcessor);
        return adhocEligibilityLoader;
    }

    // Built with no arguments, then given the engine object factory by setter. Spring runs the
    // setter before handing the bean to any dependent, such as the ad-hoc loader above.
    @Bean
    public AdhocEligibilityProcessorImpl adhocEligibilityProcessor(PricingEngineObjectFactory objectFactory) {
        AdhocEligibilityProcessorImpl adhocEligibilityProcessor = new AdhocEligibilityProcessorImpl();
        adhocEligibilityProcessor.setObjectFactory(objectFactory);
        return adhocEligibilityProcessor;
    }

    // The service receives every EligibilityResultParser bean as one list. The parsers' order is
    // set by their @Order values, not by this method.
    @Bean
    public EligibilityServiceImpl eligibilityService(List<EligibilityResultParser> eligibilityResultParsers) {
        EligibilityServiceImpl eligibilityService = new EligibilityServiceImpl();
        eligibilityService.setEligibilityParserList(eligibilityResultParsers);
        return eligibilityService;
    }

    // The condition loader takes the engine object factory plus four plugin lists: calculation
    // rule processors, rebate distribution processors, condition loader fragments and condition
    // registries. Each list holds every bean of its type sorted by @Order, so registering a new
    // rule or distribution class adds it here without editing this method.
    @Bean
    public ConditionLoaderImpl conditionLoader(PricingEngineObjectFactory objectFactory,
            List<CalculationRuleProcessor> calculationRuleProcessors,
            List<RebateDistributionProcessor> rebateDistributionProcessors,
            List<ConditionLoaderFragment> conditionLoaderFragments, List<ConditionRegistry> conditionRegistries) {
        // No-arg construction followed by five setters, all of which have run before Spring hands
        // the loader to any dependent.
        ConditionLoaderImpl conditionLoader = new ConditionLoaderImpl();
        conditionLoader.setObjectFactory(objectFactory);
        conditionLoader.setCalculationRuleProcessors(calculationRuleProcessors);
        conditionLoader.setRebateDistributionProcessors(rebateDistributionProcessors);
        conditionLoader.setConditionLoaderFragments(conditionLoaderFragments);
        conditionLoader.setConditionRegistryList(conditionRegistries);
        return conditionLoader;
    }

    // The default fragment reads data through the DataAccessService bean (the @Primary delegate)
    // and receives every RuleLoader bean as one ordered list.
    @Bean
    public DefaultConditionLoaderFragment defaultConditionLoaderFragment(DataAccessService dataAccessService,
            List<RuleLoader> ruleLoaders) {
        DefaultConditionLoaderFragment conditionLoaderFragment = new DefaultConditionLoaderFragment();
        conditionLoaderFragment.setDataAccessService(dataAccessService);
        // setRuleLoader takes the whole list despite its singular name.
        conditionLoaderFragment.setRuleLoader(ruleLoaders);
        return conditionLoaderFragment;
    }

    // The lookup's only collaborator here is the list of every PriceModification bean, sorted by
    // @Order.
    @Bean
    public PriceModificationLookupImpl priceModificationLookup(List<PriceModification> priceModifications) {
        PriceModificationLookupImpl priceModificationLookup = new PriceModificationLookupImpl();
        priceModificationLookup.setPriceModifications(priceModifications);
        return priceModificationLookup;
    }

    /**
     * Brute-force best price search: compares the calculated amounts.
     */
    @Bean
    public BruteForceConflictHandler bruteForceConflictHandler(
            CalculatorService<PositionSummaryResult> calculatePositionPartialService,
            CalculatorService<TransactionSummaryResult> calculateTransactionPartialService,
            List<BestPriceCalculator> bestPriceCalculators, PartialResultCalculator partialResultCalculator,
            SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler,
            SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler,
            List<CalculationLimiter> calculationLimiters, PricingEngineObjectFactory objectFactory,
            ManufacturerCouponService manufacturerCouponService) {
        // Built by a constructor with ten arguments. Nine come from this method's parameters, and
        // the comparator is made fresh with new, so no other class shares it. The two
        // CalculatorService parameters are told apart by their generic type argument,
        // PositionSummaryResult versus TransactionSummaryResult, which Spring uses when matching
        // beans; the two SummaryResultHandler parameters are resolved the same way.
        return new BruteForceConflictHandler(calculatePositionPartialService, calculateTransactionPartialService,
                bestPriceCalculators, partialResultCalculator, transactionSummaryResultHandler,
                positionSummaryResultHandler, new CalculatedAmountComparator(), calculationLimiters, objectFactory,
                manufacturerCouponService);
    }

    /**
     * Greedy best price search: compares the calculated amounts per interval.
     */
    @Bean
    public GreedyConflictHandler greedyConflictHandler(
            CalculatorService<PositionSummaryResult> calculatePositionPartialService,
            CalculatorService<TransactionSummaryResult> calculateTransactionPartialService,
            List<BestPriceCalculator> bestPriceCalculators, PartialResultCalculator partialResultCalculator,
            SummaryResultHandler<TransactionSummaryResult> transactionSummaryResultHandler,
            SummaryResultHandler<PositionSummaryResult> positionSummaryResultHandler,
            List<CalculationLimiter> calculationLimiters, PricingEngineObjectFactory objectFactory,
            ManufacturerCouponService manufacturerCouponService) {
        // Receives the same nine injected collaborators as bruteForceConflictHandler, in the same
        // order, so both handlers share one instance of each injected singleton, for example the
        // partial result calculator. Only the inline comparator differs: here it is
        // BestPriceGreedyCalculatedAmountComparator.
        return new GreedyConflictHandler(calculatePositionPartialService, calculateTransactionPartialService,
                bestPriceCalculators, partialResultCalculator, transactionSummaryResultHandler,
                positionSummaryResultHandler, new BestPriceGreedyCalculatedAmountComparator(), calculationLimiters,
                objectFactory, manufacturerCouponService);
    }

    // The response mapper takes the SAP DTO factory, the mapping factory, the header and body
    // mappers and the API version helper, all through its constructor. The parameter name
    // pricingPromotionObjectFactory matches that bean's name, which Spring falls back on if more
    // than one ObjectFactory bean matches.
    @Bean
    public DataResponseMapper dataResponseMapper(ObjectFactory pricingPromotionObjectFactory,
            DataMappingDefaultObjectFactory dataMappingFactory, DataResponseHeader dataResponseHeader,
            DataResponseBody dataResponseBody, ApiVersionUtils apiVersionUtils) {
        // The arguments are passed in the same order as the method's parameters. Nothing is set by
        // setter afterwards, so the mapper is complete when this method returns.
        return new DataResponseMapper(pricingPromotionObjectFactory, dataMappingFactory, dataResponseHeader,
                dataResponseBody, apiVersionUtils);
    }
}
