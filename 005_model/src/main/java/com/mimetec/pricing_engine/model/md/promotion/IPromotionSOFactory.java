package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.IModelFactory;

/**
 * Promocje
 * 
 *
 */
public interface IPromotionSOFactory extends IModelFactory {

	PromotionSO createPromotionSO();

	/**
	 * Warunki promocji
	 * 
	 * @return
	 */
	PromotionConditionSO createPromotionConditionSO();

	/**
	 * Warunki obsługi promocji
	 * 
	 * @return
	 */
	PromotionConditionRuleSO createPromotionConditionRuleSO();

	MatchingItemSO createMatchingItemSO();

	/**
	 * Warunki włączenia promocji
	 * 
	 * @return
	 */
	PromotionConditionEligibilitySO createPromotionConditionEligibilitySO();

	/**
	 * Warunki kombinacji warunków włączenia promocji
	 * 
	 * @return
	 */
	CombinationPromotionConditionEligibilitySO createCombinationPromotionConditionEligibilitySO();

	/**
	 * Warunki produktu, w transakcji musi wystąpił konkrentne produkt
	 * 
	 * @return
	 */
	ItemPromotionConditionEligibilitySO createItemPromotionConditionEligibilitySO();

	/**
	 * Warunki hierarchi asortymentowej w transakcji
	 * 
	 * @return
	 */
	MHGPromotionConditionEligibilitySO createMHGPromotionConditionEligibilitySO();

	/**
	 * Warunki zestawu produktów,w transakcji (koszyku) muszą wystąpić produkty należace do zestawu
	 * 
	 * @return
	 */
	MerchandiseSetPromotionConditionEligibilitySO createMerchandiseSetPromotionConditionEligibilitySO();

	/**
	 * Warunki obsługi promocji, rebate (kalkulacja/redukcja promocji)
	 * 
	 * @return
	 */
	RebatePromotionConditionRuleSO createRebatePromotionConditionRuleSO();

	/**
	 * Warunki obsługi promocji, get free item
	 * 
	 * @return
	 */
	Get3Pay2PromotionConditionRuleSO createGet3Pay2PromotionConditionRuleSO();

	/**
	 * Warunki obsługi promocji, mix&match
	 * 
	 * @return
	 */
	MixAndMatchPromotionConditionRuleSO createMixAndMatchPromotionConditionRuleSO();

	/**
	 * Warunki obsługi promocji, external action
	 * 
	 * @return
	 */
	ExternalActionPromotionConditionRuleSO createExternalActionPromotionConditionRuleSO();

	/**
	 * Warunki obsługi promocji, kupon rabatowy
	 * 
	 * @return
	 */
	CouponPromotionConditionEligibilitySO createCouponPromotionConditionEligibilitySO();

	/**
	 * Uczestnicy promocji jako grupa klientów (np. vipy, program lojalnościowy), business ID= ID grupy
	 * 
	 * @return
	 */
	CustomerGroupPromotionConditionEligibilitySO createCustomerGroupPromotionConditionEligibilitySO();

	/**
	 * Warunki dla calej transakcji
	 * 
	 * @return
	 */
	MarketBasketAmountEligibilitySO createMarketBasketAmountEligibilitySO();

	/**
	 * Umiejscowienie promocji w hierarchi asortymentowej, produkty z danej grupy
	 * 
	 * @return
	 */
	PromotionMhgFilterSO createPromotionMhgFilterSO();

	/**
	 * Obiekt-kontener Zestawu Asortymentowego
	 * 
	 * @return
	 */
	MerchandiseSetSO createMerchandiseSetSO();

	/**
	 * Obiekt dziecka (element)/wiersz Zestawu Asortymentowego
	 * 
	 * @return
	 */
	MerchandiseSetRelationSO createMerchandiseSetRelationSO();

	ExternalActionTextSO createExternalActionTextSO();

	ExternalActionParameterSO createExternalActionParameterSO();

	MatchingItemRelationSO createMatchingItemRelationSO();

	MatchingMhgRelationSO createMatchingMhgRelationSO();

	WorkerDiscountGroupPromotionConditionEligibilitySO createWorkerDiscountGroupPromotionConditionEligibilitySO();

	CustomerPromotionConditionEligibilitySO createCustomerPromotionConditionEligibilitySO();

	ExternalTriggerValuePromotionConditionEligibilitySO createExternalTriggerValuePromotionConditionEligibilitySO();

	ManualPromotionConditionEligibilitySO createManualPromotionConditionEligibilitySO();
	
	PositionTypePromotionConditionEligibilitySO createPositionTypePromotionConditionEligibilitySO();

	AdditionalPriceTypePromotionConditionRuleSO createAdditionalPriceTypePromotionConditionRuleSO();

	ManufacturerCouponSO createManufacturerCouponSO();

	ManufacturerCouponQualifyingPurchaseSO createManufacturerCouponQualifyingPurchaseSO();

	ManufacturerCouponPromotionConditionEligibilitySO createManufacturerCouponPromotionConditionEligibilitySO();

	MatchingManufacturerCouponRelationSO createMatchingManufacturerCouponRelationSO();
}
