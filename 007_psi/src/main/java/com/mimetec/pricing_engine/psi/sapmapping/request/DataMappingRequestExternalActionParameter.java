/*
 * Turns a list of external action parameter DTOs into transaction-model parameter objects made by
 * the injected factory. Each element's value must be non-empty and at most 255 characters. Each ID
 * must be non-null, at most 60 characters and unique within the same input list. Any violation is
 * logged and thrown as a business exception, which ends the whole mapping. The only shared state
 * is a list of already-seen IDs that lives for one call.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.sap.ppengine.client.dto.ExternalActionParameterType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state between calls, because duplicate tracking is local to each mapping call.
 */
public class DataMappingRequestExternalActionParameter {

  private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestExternalActionParameter.class);

  private final ITransactionFactory transactionFactory;

  public DataMappingRequestExternalActionParameter(ITransactionFactory transactionFactory) {
    this.transactionFactory = transactionFactory;
  }

  /**
   * map the ExternalActionParameter.
   *
   * @param externalActionParameterTypeList the {@link ExternalActionParameterType} list
   * @return  retailTransactionPromotionExternalActionParameterList the {@link RetailTransactionPromotionExternalActionParameter} list
   */
  protected List<RetailTransactionPromotionExternalActionParameter> mapExternalActionParameterType(
      List<ExternalActionParameterType> externalActionParameterTypeList) {
    List<RetailTransactionPromotionExternalActionParameter>
        retailTransactionPromotionExternalActionParameterList = new ArrayList<>();
    // Created anew on every call, so IDs only need to be unique within one input list: for IDs [A,
    // B, A], the third element fails.
    List<String> duplicateExternalActionIDList = new ArrayList<>();
    // An empty input list yields an empty result.
    for (ExternalActionParameterType externalActionParameterType : externalActionParameterTypeList) {
      // The value is checked before the ID, so an element whose value and ID are both invalid
      // reports the value error.
      RetailTransactionPromotionExternalActionParameter retailTransactionPromotionExternalActionParameter =
          transactionFactory
              .createRetailTransactionPromotionExternalActionParameter();
      // map RetailTransactionPromotionExternalActionParameter.ParameterValue
      mapValue(externalActionParameterType.getValue(), retailTransactionPromotionExternalActionParameter);
      // map RetailTransactionPromotionExternalActionParameter.Key.ParameterID
      mapId(externalActionParameterType.getID(), retailTransactionPromotionExternalActionParameter,
            duplicateExternalActionIDList);

      // An element is added only after both checks pass, and any exception discards the partial
      // list, so callers get either every element mapped or nothing.
      retailTransactionPromotionExternalActionParameterList.add(retailTransactionPromotionExternalActionParameter);
    }
    return retailTransactionPromotionExternalActionParameterList;
  }

  private void mapValue(String externalActionTextParameterString,
                        RetailTransactionPromotionExternalActionParameter
                            retailTransactionPromotionExternalActionParameter) {
    // A null value and an empty value both raise GKR_100506. A 255-character value is accepted,
    // while a 256-character value raises GKR_100501.
    if (externalActionTextParameterString != null && !externalActionTextParameterString.isEmpty()) {
      if (externalActionTextParameterString.length() <= 255) {
        retailTransactionPromotionExternalActionParameter.setParameterValue(externalActionTextParameterString);
      } else {
        LOGGER.error("externalActionTextParameter value lenght is: {}. " +
                     "Expected max. {} characters!", externalActionTextParameterString.length(), 255);
        throw BusinessErrorCodes.GKR_100501.createException(
          new ElementInfo("ExternalAction", "Parameter", null),
          new ErrorAssertion("max. length: " + 255, "length: " + externalActionTextParameterString.length()),
            null
        );
      }
    } else {
      LOGGER.error("externalActionTextParameter value is not existing or empty");
      throw BusinessErrorCodes.GKR_100506.createException(
        new ElementInfo("ExternalAction", "Parameter", null),
        new ErrorAssertion("element itself", "None"),
          null
      );
    }
  }


  private void mapId(String id,
                     RetailTransactionPromotionExternalActionParameter retailTransactionPromotionExternalActionParameter,
                     List<String> duplicateExternalActionIDList) {
    // Runs first because the length and contains calls below would otherwise throw a
    // NullPointerException. An empty ID is not rejected here.
    if (id == null) {
      LOGGER.error("Missing: ExternalActionParameterType ID");
      throw BusinessErrorCodes.GKR_100506.createException(
        new ElementInfo("ExternalAction", "Parameter.ID", null),
        new ErrorAssertion("ID attribute", "None"),
          null
      );
    }

    // A 60-character ID is accepted and a 61-character one raises GKR_100501. The length check
    // comes before the duplicate check, so an over-long repeated ID reports its length, not the
    // duplicate.
    if (id.length() <= 60) {
      if (!duplicateExternalActionIDList.contains(id)) {
        retailTransactionPromotionExternalActionParameter.getKey().setParameterID(id);

        // Recorded only after a successful assignment, so later elements are compared against it.
        // The contains lookup uses String equality, so it is case-sensitive and scans the list
        // linearly.
        duplicateExternalActionIDList.add(id);
      } else {
        LOGGER.error("Duplicate ExternalActionParameterType ID. External action parameter id is wrong");
        // The assertion carries the offending ID as the actual value, with no expected value.
        throw BusinessErrorCodes.GKR_100505.createException(
          new ElementInfo("ExternalAction", "Parameter.ID", null),
          new ErrorAssertion(null, id),
            null);
      }
    } else {
      LOGGER.error("ExternalActionParameterType ID lenght is: {}. Expected max. {} characters!", id.length(), 60);
      throw BusinessErrorCodes.GKR_100501.createException(
        new ElementInfo("ExternalAction", "Parameter.ID", null),
        new ErrorAssertion("max. length: " + 60, "length: " + id.length()),
          null
      );
    }
  }

}
