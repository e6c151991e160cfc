/*
 * Copies a promotion's per-language texts from a transaction price derivation rule onto the
 * response rule. For each PromotionTextSO, in list order, four independent mappers can each append
 * one DescriptionCommonData to a different list of the response rule: description, operator
 * display text, customer display text and receipt line. A null rule or a null text list leaves the
 * response rule untouched.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.model.md.promotion.PromotionTextSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.sap.ppengine.client.dto.DescriptionCommonData;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;

import org.apache.commons.lang.StringUtils;

public class DataResponseMultiLanguagesService {

	public void mapMultiLanguagesForApiVersion2(PriceDerivationRuleBase priceDerivationRule,
			RetailTransactionPromotionPriceDerivationRule rule) {
		if (rule == null || rule.getPromotionTexts() == null) {
			return;
		}
		for (PromotionTextSO text : rule.getPromotionTexts()) {
			mapLanguageTexts(priceDerivationRule, text);
		}
	}

	/**
	 * Each of the four text kinds is skipped on its own when null or empty, so one PromotionTextSO
	 * adds between zero and four entries. For example, a text with description "Sale", an empty
	 * receipt text and language "en" adds only a description entry tagged en.
	 */
	private void mapLanguageTexts(PriceDerivationRuleBase priceDerivationRule, PromotionTextSO text) {
		mapPromotionDescriptionMultiLanguage(priceDerivationRule, text);
		mapOperatorDisplayText(priceDerivationRule, text);
		mapCustomerDisplayText(priceDerivationRule, text);
		mapReceiptLine(priceDerivationRule, text);
	}

	/**
	 * Entries are appended to the rule's existing list, so texts already on the rule are kept.
	 */
	private void mapReceiptLine(PriceDerivationRuleBase priceDerivationRule, PromotionTextSO text) {
		DescriptionCommonData mappedReceiptLineMultiLanguage;
		if (StringUtils.isNotEmpty(text.getReceiptText())) {
			mappedReceiptLineMultiLanguage = new DescriptionCommonData();
			mappedReceiptLineMultiLanguage.setValue(text.getReceiptText());
			// For a null or empty language code the language attribute stays unset, but the text
			// is still added.
			if (StringUtils.isNotEmpty(text.getLanguageCode())) {
				mappedReceiptLineMultiLanguage.setLanguage(text.getLanguageCode());
			}
			priceDerivationRule.getReceiptLineMultiLanguage().add(mappedReceiptLineMultiLanguage);
		}
	}

	private void mapCustomerDisplayText(PriceDerivationRuleBase priceDerivationRule, PromotionTextSO text) {
		DescriptionCommonData mappedCustomerDisplayText;
		if (StringUtils.isNotEmpty(text.getCustomerDisplayText())) {
			mappedCustomerDisplayText = new DescriptionCommonData();
			mappedCustomerDisplayText.setValue(text.getCustomerDisplayText());
			if (StringUtils.isNotEmpty(text.getLanguageCode())) {
				mappedCustomerDisplayText.setLanguage(text.getLanguageCode());
			}
			priceDerivationRule.getCustomerDisplayText().add(mappedCustomerDisplayText);
		}
	}

	private void mapOperatorDisplayText(PriceDerivationRuleBase priceDerivationRule, PromotionTextSO text) {
		DescriptionCommonData mappedOperatorDisplayText;
		if (StringUtils.isNotEmpty(text.getOperatorDisplayText())) {
			mappedOperatorDisplayText = new DescriptionCommonData();
			mappedOperatorDisplayText.setValue(text.getOperatorDisplayText());
			if (StringUtils.isNotEmpty(text.getLanguageCode())) {
				mappedOperatorDisplayText.setLanguage(text.getLanguageCode());
			}
			priceDerivationRule.getOperatorDisplayText().add(mappedOperatorDisplayText);
		}
	}

	private void mapPromotionDescriptionMultiLanguage(PriceDerivationRuleBase priceDerivationRule, PromotionTextSO text) {
		DescriptionCommonData mappedPromotionDescriptionMultiLanguage;
		if(StringUtils.isNotEmpty(text.getDescription())) {
			mappedPromotionDescriptionMultiLanguage = new DescriptionCommonData();
			mappedPromotionDescriptionMultiLanguage.setValue(text.getDescription());
			if(StringUtils.isNotEmpty(text.getLanguageCode())) {
				mappedPromotionDescriptionMultiLanguage.setLanguage(text.getLanguageCode());
			}
			priceDerivationRule.getPromotionDescriptionMultiLanguage().add(mappedPromotionDescriptionMultiLanguage);
		}
	}

}
