/*
 * Builds the response external action for a price derivation rule. An ExternalActionType is
 * created only when the rule has an external action ID. It is then filled with one text element
 * per rule text and one parameter element per rule parameter. Finally the any-elements of the
 * matching request external action are appended to it. A text's language is set only when
 * ApiVersionUtils accepts it for this context at API version 2. The result is null when the rule
 * has no external action ID, so callers must handle a null return.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.ObjectFactory;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DataResponseExternalActionMapperService {

  private final ObjectFactory pricingPromotionObjectFactory;
  private final ApiVersionUtils apiVersionUtils;

  public DataResponseExternalActionMapperService(final ObjectFactory pricingPromotionObjectFactory,
      final ApiVersionUtils apiVersionUtils) {
    this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
    this.apiVersionUtils = apiVersionUtils;
  }

  /**
   * Returns null when the rule has no external action ID. Texts and parameters are skipped when
   * their lists are null or empty, because CollectionUtils.isNotEmpty is false for both.
   */
  public ExternalActionType mapExternalAction(
      final DataMappingResponseContext context,
      final RetailTransactionPromotionPriceDerivationRule rule,
      final ExternalActionType requestExternalActionType) {

    var externalAction = createExternalActionType(rule);
    if (externalAction == null) {
      return null;
    }

    final var externalActionTextList = rule.getExternalActionTextList();
    if (CollectionUtils.isNotEmpty(externalActionTextList)) {
      mapExternalActionTexts(context, externalAction, externalActionTextList);
    }

    final var externalActionParameterList = rule.getExternalActionParameterList();
    if (CollectionUtils.isNotEmpty(externalActionParameterList)) {
      mapExternalActionParameterType(externalAction, externalActionParameterList);
    }

    // addAll appends the request's element objects themselves, after texts and parameters are
    // mapped. When there is no request external action, the any-list holds nothing added here.
    if (requestExternalActionType != null) {
      // copy the request's any elements into the response
      externalAction.getAny().addAll(requestExternalActionType.getAny());
    }

    return externalAction;
  }

  private void mapExternalActionParameterType(final ExternalActionType externalAction,
      final List<RetailTransactionPromotionExternalActionParameter> externalActionParameterList) {
    // Each entry yields one parameter element, even when both ID and value are null; such an entry
    // becomes an empty parameter.
    for (final RetailTransactionPromotionExternalActionParameter externalActionParameter : externalActionParameterList) {
      final var externalActionParameterType = pricingPromotionObjectFactory.createExternalActionParameterType();

      final var parameterID = externalActionParameter.getKey().getParameterID();
      if (parameterID != null) {
        externalActionParameterType.setID(parameterID);
      }

      final var parameterValue = externalActionParameter.getParameterValue();
      if (parameterValue != null) {
        externalActionParameterType.setValue(parameterValue);
      }

      externalAction.getParameter().add(externalActionParameterType);
    }
  }

  private void mapExternalActionTexts(final DataMappingResponseContext context,
      final ExternalActionType externalAction,
      final List<RetailTransactionPromotionExternalActionText> externalActionTextList) {
    // Each entry yields one text element in list order; a null ID or text is simply left unset on
    // that element.
    for (final RetailTransactionPromotionExternalActionText externalActionText : externalActionTextList) {
      final var externalActionTextType = pricingPromotionObjectFactory.createExternalActionTextType();

      final var textID = externalActionText.getKey().getTextID();
      if (textID != null) {
        externalActionTextType.setID(textID);
      }

      final var text = externalActionText.getText();
      if (text != null) {
        externalActionTextType.setValue(text);
      }

      final var language = externalActionText.getLanguage();
      // The language is set only when checkAPIVersionWithNonnullValue returns true for this
      // context, this language and version 2. Otherwise the text element carries no language.
      if (apiVersionUtils.checkAPIVersionWithNonnullValue(context, language, ConfigConstants.API_VERSION_2.intValue())) {
        externalActionTextType.setLanguage(language);
      }

      externalAction.getText().add(externalActionTextType);
    }
  }

  /**
   * The external action ID is the only required field. Without it nothing is created, and
   * mapExternalAction returns null before texts or parameters are read.
   */
  private ExternalActionType createExternalActionType(final RetailTransactionPromotionPriceDerivationRule rule) {
    final var externalActionID = rule.getExternalActionID();
    if (externalActionID != null) {
      final var externalAction = pricingPromotionObjectFactory.createExternalActionType();
      externalAction.setID(externalActionID);
      return externalAction;
    }
    return null;
  }
}
