/*
 * Validates the body of a price calculation request and maps it onto the engine's transaction
 * model. mapBody first checks the line-item constraints for line-item calculation mode. It then
 * creates a RetailTransaction, attaches it to the given Transaction and fills it from the first
 * PriceCalculateBase only: transaction ID, promotion timestamp, loyalty customers with their group
 * assignments, and the shopping basket through the line-item mapper. A list of line item sequence
 * numbers is passed through the line-item mapping and checked afterwards. Each violation is raised
 * as a business error exception.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomerGroupAssignment;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.mimetec.pricing_engine.psi.sapmapping.dto.DataMappingRequestBodyDto;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.FrequentShopperPointsModifierType;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyAccountCommonData;
import com.sap.ppengine.client.dto.LoyaltyAccountType;
import com.sap.ppengine.client.dto.LoyaltyProgramIDType;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestBody {
  /**
   * Package-private and static, so it is shared by every instance of this class.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestBody.class);

  /**
   * The four collaborators are set once in the constructor and never reassigned; the transaction
   * factory creates the RetailTransaction and one RetailTransactionCustomer per loyalty entry.
   */
  private final ITransactionFactory transactionFactory;
  private final DataMappingRequestRetailTransactionCustomerGroupAssignment
    dataMappingRequestRetailTransactionCustomerGroupAssignment;
  private final DataMappingRequestLineItem dataMappingRequestLineItem;
  private final ApiVersionUtils apiVersionUtils;

  /**
   * Stores the collaborators as given, without null checks; a missing one only fails when mapBody
   * reaches the code that uses it.
   */
  public DataMappingRequestBody(ITransactionFactory transactionFactory,
                                DataMappingRequestRetailTransactionCustomerGroupAssignment
                                  dataMappingRequestRetailTransactionCustomerGroupAssignment,
                                DataMappingRequestLineItem dataMappingRequestLineItem,
                                ApiVersionUtils apiVersionUtils) {
    this.transactionFactory = transactionFactory;
    this.dataMappingRequestRetailTransactionCustomerGroupAssignment =
      dataMappingRequestRetailTransactionCustomerGroupAssignment;
    this.dataMappingRequestLineItem = dataMappingRequestLineItem;
    this.apiVersionUtils = apiVersionUtils;
  }

  /**
   * map: PriceCalculate body.
   *
   * @param priceCalculate            - the {@link PriceCalculate price calculate object}
   * @param transaction               - the {@link Transaction} object
   * @param configuration             the {@link Configuration}
   * @return retailTrsDto             the DataMappingRequestBodyDto (contains configuration)
   */
  public DataMappingRequestBodyDto mapBody(PriceCalculate priceCalculate,
                                           Transaction transaction,
                                           Configuration configuration) {
    // The version is resolved once and passed to both the constraint check and the line-item
    // mapping, so both work against the same version.
    int requestedAPIVersion = apiVersionUtils.getRequestedVersionOrDefault(priceCalculate);
    // Runs before any mapping, so a rejected request throws before the transaction gets a
    // RetailTransaction attached.
    checkCalculationMode(priceCalculate, configuration, requestedAPIVersion);

    // initialize RetailTransaction
    RetailTransaction retailTransaction = transactionFactory.createRetailTransaction();
    // The RetailTransaction must be attached before the helpers run, because they take the
    // Transaction and read the RetailTransaction back from it.
    transaction.setRetailTransaction(retailTransaction);
    // Starts empty. Its only consumer during mapping is the line-item mapper, and the two checks
    // below read whatever it holds afterwards. If no line items were mapped it stays empty and
    // both checks pass.
    List<Short> retailTransactionLineItemSequenceNumberList = new ArrayList<>();

    // map PriceCalculate - AnyType
    DataMappingRequestAnyMapperHelper.mapPriceCalculateAny(transaction, priceCalculate);

    // map PriceCalculateBase body
    mapPriceCalculateBaseList(transaction, configuration, requestedAPIVersion,
                              retailTransactionLineItemSequenceNumberList, priceCalculate);

    // check the RetailTransactionLineItemSequenceNumber consecutive order (ARTS: SequenceNumber)
    checkRetailTransactionLineItemSequenceNumberOrder(retailTransactionLineItemSequenceNumberList);

    // Runs only after the order check has passed, because that check throws first.
    checkDuplicated(retailTransactionLineItemSequenceNumberList);

    // The DTO carries only the configuration; all mapped data is returned through the Transaction
    // passed in.
    return new DataMappingRequestBodyDto(configuration);
  }

  /**
   * Asks DataMappingUtils for a repeated sequence number; a non-null result is the duplicate value
   * and becomes a GKR_100505 exception that reports it.
   */
  private void checkDuplicated(List<Short> retailTransactionLineItemSequenceNumberList){
    // check for duplicated RetailTransactionLineItemSequenceNumber (ARTS: LineItemBase.SequenceNumber)
    Short duplicateValue = DataMappingUtils.checkDuplicateSequenceInList(retailTransactionLineItemSequenceNumberList);
    // A null result means no duplicate was found and the method returns without effect.
    if (duplicateValue != null) {
      LOGGER.error("Found duplicate RetailTransactionLineItemSequenceNumber (ARTS: LineItemBase.SequenceNumber): {}", duplicateValue);
      throw BusinessErrorCodes.GKR_100505.createException(
        new ElementInfo("LineItemBase", "SequenceNumber", null),
        new ErrorAssertion(null, String.valueOf(duplicateValue)),
        null);
    }
  }

  /**
   * Reads the body list from the request and maps its first entry. The order of steps matters: the
   * transaction ID is set first so later mappings see a keyed transaction, and the basket's Any
   * data is mapped after its line items.
   */
  private void mapPriceCalculateBaseList(Transaction transaction, Configuration configuration,
                                         int requestedAPIVersion,
                                         List<Short> retailTransactionLineItemSequenceNumberList,
                                         PriceCalculate priceCalculate) {
    RetailTransaction retailTransaction = transaction.getRetailTransaction();
    List<PriceCalculateBase> priceCalculateBaseList = priceCalculate.getPriceCalculateBody();

    // only one PriceCalculateBase is supported
    if (priceCalculateBaseList.isEmpty()) {
      // With an empty body nothing is mapped: no transaction ID, timestamp, customers or line
      // items are set, and the sequence list stays empty.
      return;
    }

    LOGGER.debug("ENTER [mapBody] PriceCalculateBase (BODY)");
    // Any further PriceCalculateBase entries after the first are ignored.
    PriceCalculateBase priceCalculateBase = priceCalculateBaseList.get(0);

    mapTransactionID(transaction, retailTransaction, priceCalculateBase);

    // map RetailTransaction.PromotionTimestamp
    mapPromotionTimestamp(retailTransaction, priceCalculateBase);

    // map PriceCalculateBase - AnyType
    DataMappingRequestAnyMapperHelper.mapPriceCalculateBaseAny(transaction, priceCalculateBase);

    // map RetailTransaction.RetailTransactionCustomerList.RetailTransactionCustomer.Key.CustomerID
    LOGGER.trace("PriceCalculateBase -> LoyaltyAccountCommonData");
    // Each entry in this list becomes one RetailTransactionCustomer in the mapping below.
    List<LoyaltyAccountCommonData> loyaltyAccountCommonDataList = priceCalculateBase.getLoyalty();

    // RetailTransactionCustomer,
    // RetailTransactionCustomerGroupAssignment,
    // RetailTransactionPromotionExternalActionParameter
    // map RetailTransaction.RetailTransactionCustomerList.RetailTransactionCustomer.Any
    // map RetailTransaction.RetailTransactionPromotionList.RetailTransactionPromotion.Any
    // map RetailTransaction.Any
    // map PriceCalculateBase - LoyaltyAccountCommonData - AnyType
    mapLoyaltyAccountCommonData(loyaltyAccountCommonDataList, transaction,
                                retailTransaction);

    LOGGER.trace("PriceCalculateBase -> ShoppingBasketBasket");
    // Without a shopping basket no line items are mapped and the sequence list stays empty, so the
    // later order checks pass trivially.
    if(priceCalculateBase.getShoppingBasket() != null) {
      // LineItem, RetailTransactionPromotionList, RetailTransactionPromotion, RetailTransactionPromotionAdjustment,
      // RetailTransactionPromotionExternalActionParameter, RetailTransactionAdjustmentExternalActionParameter
      // RetailTransactionCouponList, RetailTransactionLineItemCouponList
      // map ShoppingBasketBasket body
      mapShoppingBasket(requestedAPIVersion, transaction, configuration,
                        retailTransactionLineItemSequenceNumberList,
                        priceCalculateBase);

      // map RetailTransaction - Any
      DataMappingRequestAnyMapperHelper.mapShoppingBasketBaseAny(retailTransaction,
                                                                 priceCalculateBase.getShoppingBasket());
    }
  }

  /**
   * All four conditions must hold for any check to run: the requested version is above
   * API_VERSION_1, the mode is LINE_ITEM, the body is non-empty and its first entry has a basket.
   * Otherwise the request passes unchecked.
   */
  private void checkCalculationMode(PriceCalculate priceCalculate,
                                    Configuration configuration,
                                    Integer requestedAPIVersion) {
    CalculationMode calculationMode = configuration.getCalculationMode();

    // the check is only for LINE_ITEM calculationMode, no other checks are needed.
    if(requestedAPIVersion > ConfigConstants.API_VERSION_1
       && calculationMode != null && CalculationMode.LINE_ITEM == calculationMode
       && !priceCalculate.getPriceCalculateBody().isEmpty()
       && priceCalculate.getPriceCalculateBody().get(0).getShoppingBasket() != null) {
     // Only the basket of the first body entry is checked, matching the single entry that is
     // mapped later.
     List<LineItemDomainSpecific> lineItem =
        priceCalculate.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem();

     for (LineItemDomainSpecific item : lineItem) {
       // The first line item that breaks a rule throws, so the remaining items are not checked.
       checkLineItemConstrains(item);
     }
    }
  }

  /**
   * Rejects coupons on any line item, and rejects modifiers flagged as coming from an external
   * system on sale items. The item's sequence number goes into the exception for a more precise
   * error.
   */
  private void checkLineItemConstrains(LineItemDomainSpecific item) {
    // item is 1..n
    Integer lineItemSequenceNumber = null;
    if(item.getSequenceNumber() != null && !item.getSequenceNumber().isEmpty()) {
      // Only the first sequence number is used; with a null or empty list the number stays null
      // and the exception carries null.
      lineItemSequenceNumber = item.getSequenceNumber().get(0).intValue();
    }

    if(item.getCoupon() != null) {
      // Any coupon on a line item rejects the request, whether or not the item has a sale.
      throw BusinessErrorCodes.GKR_100509.createException(
        new ElementInfo("Coupon", null, null),
        null,
          //forward lineItem sequenceNumber to get a more detailed error details. can be null.
          lineItemSequenceNumber);
    }

    // Items without a sale carry no modifiers to check, so they pass once the coupon check is
    // done.
    if(item.getSale() == null) {
      return;
    }
    checkLineItemConstrainsRetailPriceModifiers(item, lineItemSequenceNumber);
    checkLineItemConstrainsFrequentShopperPointsModifier(item, lineItemSequenceNumber);
  }

  /**
   * Throws GKR_100510 on the first retail price modifier whose ExternalSystemOriginatorFlag is
   * true.
   */
  private void checkLineItemConstrainsRetailPriceModifiers(LineItemDomainSpecific item, Integer lineItemSequenceNumber) {
    List<RetailPriceModifierDomainSpecific> retailPriceModifier = item.getSale().getRetailPriceModifier();
    for (RetailPriceModifierDomainSpecific priceModifierDomainSpecific : retailPriceModifier) {
      // The flag is a nullable Boolean, so it is checked for null before unboxing; null and false
      // are both accepted.
      if(priceModifierDomainSpecific.isExternalSystemOriginatorFlag() != null &&
         priceModifierDomainSpecific.isExternalSystemOriginatorFlag()) {
        throw BusinessErrorCodes.GKR_100510.createException(
          new ElementInfo("RetailPriceModifier, ExternalSystemOriginatorFlag", null, null),
          null, lineItemSequenceNumber
        );
      }
    }
  }

  /**
   * Same rule as for retail price modifiers, applied to frequent shopper points modifiers, with
   * that element named in the error.
   */
  private void checkLineItemConstrainsFrequentShopperPointsModifier(LineItemDomainSpecific item, Integer lineItemSequenceNumber) {
    List<FrequentShopperPointsModifierType> frequentShopperPointsModifier = item.getSale().getFrequentShopperPointsModifier();
    for (FrequentShopperPointsModifierType frequentShopperPointsModifierType : frequentShopperPointsModifier) {
      // The null guard avoids a NullPointerException when the Boolean flag is unboxed; a flag that
      // is not set is accepted.
      if(frequentShopperPointsModifierType.isExternalSystemOriginatorFlag() != null &&
         frequentShopperPointsModifierType.isExternalSystemOriginatorFlag()) {
        throw BusinessErrorCodes.GKR_100510.createException(
          new ElementInfo("FrequentShopperPointsModifier, ExternalSystemOriginatorFlag", null, null),
          null, lineItemSequenceNumber
        );
      }
    }
  }

  /**
   * Hands the version, transaction, configuration and the shared sequence number list to the
   * line-item mapper; the list is later validated in mapBody.
   */
  private void mapShoppingBasket(int requestedAPIVersion, Transaction transaction,
                                 Configuration configuration,
                                 List<Short> retailTransactionLineItemSequenceNumberList,
                                 PriceCalculateBase priceCalculateBase) {
    LOGGER.trace("[mapShoppingBasket] Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific");
    // Receives the whole PriceCalculateBase, not only its basket.
    dataMappingRequestLineItem.mapLineItems(requestedAPIVersion,
                                            transaction, configuration,
                                            retailTransactionLineItemSequenceNumberList,
                                            priceCalculateBase);
    LOGGER.trace("[mapShoppingBasket] Finished");
  }

  /**
   * Converts the request date-time to a Timestamp through a GregorianCalendar and epoch
   * milliseconds. Without a date-time the promotion timestamp is left unset.
   */
  private void mapPromotionTimestamp(RetailTransaction retailTransaction, PriceCalculateBase priceCalculateBase) {
    if (priceCalculateBase.getDateTime() != null) {
      Timestamp dateTime = new Timestamp(
          priceCalculateBase.getDateTime().getValue().toGregorianCalendar().getTimeInMillis()
      );
      retailTransaction.setPromotionTimestamp(dateTime);
    }
  }

  /**
   * Keeps an ID of up to 128 characters as is and truncates a longer one to its first 128. A
   * missing ID is replaced by a random UUID string of 36 characters. For example, an ID of 130
   * characters logs two errors and keeps characters 0 to 127.
   */
  private void mapTransactionID(Transaction transaction, RetailTransaction retailTransaction, PriceCalculateBase priceCalculateBase) {
    if (priceCalculateBase.getTransactionID() != null) {
      String transactionID = priceCalculateBase.getTransactionID().getValue();
      // Exactly 128 characters is still accepted unchanged.
      if (transactionID.length() <= 128) {
        transaction.getKey().setTransactionID(transactionID);
      } else {
        LOGGER.error("TransactionID lenght is: {}. Expected max. {} characters!", transactionID.length(), 128);
        LOGGER.error("Get only the first {} characters as TransactionID", 128);
        transaction.getKey().setTransactionID(transactionID.substring(0, 128));
        LOGGER.debug("Mapped: TransactionID (truncated 128 characters)");
      }
    } else {
      LOGGER.debug("No TransactionID is existing, generating UUID");

      // A new UUID is generated on every call, so requests without an ID never share an ID.
      transaction.getKey().setTransactionID(UUID.randomUUID().toString());
      LOGGER.debug("Mapped: TransactionID (with generated UUID)");
    }
    //override retailTransactionID
    retailTransaction.getKey().setTransactionID(transaction.getKey().getTransactionID());
  }

  /**
   * Builds a new customer list with one customer per loyalty entry and replaces the
   * RetailTransaction's customer list with it, so an empty loyalty list sets an empty list.
   */
  private void mapLoyaltyAccountCommonData(List<LoyaltyAccountCommonData> loyaltyAccountCommonDataList,
                                           Transaction transaction,
                                           RetailTransaction retailTransaction) {
    List<RetailTransactionCustomer> retailTransactionCustomerList = new ArrayList<>();
    // lacdIdx is the 1-based position of the loyalty entry. latIdx counts loyalty programs across
    // all entries and is not reset per customer. For example, entries with 2 and 3 programs give
    // lacdIdx 1,1,2,2,2 and latIdx 1,2,3,4,5 in the Any mapping calls.
    int lacdIdx = 0;
    int latIdx = 0;
    for (LoyaltyAccountCommonData loyaltyAccountCommonData : loyaltyAccountCommonDataList) {
      LOGGER.trace("Enter: PriceCalculateBase -> LoyaltyAccountCommonData");
      lacdIdx++;

      // initialize RetailTransactionCustomer
      RetailTransactionCustomer retailTransactionCustomer = transactionFactory.createRetailTransactionCustomer();

      // map RetailTransaction.RetailTransactionCustomerList.RetailTransactionCustomer.Key.CustomerID
      mapCustomerID(loyaltyAccountCommonData.getCustomerID(), retailTransactionCustomer);

      LOGGER.trace("PriceCalculateBase -> LoyaltyAccountCommonData -> LoyaltyAccountType");

      List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList =
          new ArrayList<>();
      List<LoyaltyAccountType> loyaltyAccountTypeList = loyaltyAccountCommonData.getLoyaltyProgram();
      // The returned counter is stored back so the next customer's programs keep counting from
      // where this one stopped.
      latIdx = mapLoyaltyAccountType(transaction, lacdIdx, latIdx, retailTransactionCustomer,
                                     retailTransactionCustomerGroupAssignmentList, loyaltyAccountTypeList);

      // Set even when it is empty, so every mapped customer has a non-null group assignment list.
      retailTransactionCustomer.setRetailTransactionCustomerGroupAssignmentList(retailTransactionCustomerGroupAssignmentList);
      retailTransactionCustomerList.add(retailTransactionCustomer);
    }
    retailTransaction.setRetailTransactionCustomerList(retailTransactionCustomerList);
  }

  /**
   * Increments latIdx once per loyalty program, including programs without IDs, and returns the
   * final value to the caller.
   */
  private int mapLoyaltyAccountType(Transaction transaction, int lacdIdx, int latIdx,
                                    RetailTransactionCustomer retailTransactionCustomer,
                                    List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList,
                                    List<LoyaltyAccountType> loyaltyAccountTypeList) {
    for (LoyaltyAccountType loyaltyAccountType : loyaltyAccountTypeList) {
      latIdx++;
      // Group assignments are mapped only for programs with a program ID list; the Any data below
      // is mapped for every program.
      if (loyaltyAccountType.getLoyaltyProgramID() != null) {
        // map RetailTransaction.RetailTransactionCustomerList.RetailTransactionCustomer
        // .RetailTransactionCustomerGroupAssignmentList.RetailTransactionCustomerGroupAssignment.Key....
        mapCustomerGroups(retailTransactionCustomer, retailTransactionCustomerGroupAssignmentList,
                          loyaltyAccountType);
      }

      // map PriceCalculateBase - Loyalty.Loyalty - AnyType
      // map RetailTransaction.RetailTransactionCustomerList.RetailTransactionCustomer.Any
      // map RetailTransaction.RetailTransactionCustomerList.RetailTransactionCustomer...Any
      // - Any under RetailTransactionCustomerGroupAssignment
      DataMappingRequestAnyMapperHelper.mapLoyaltyAccountTypeAny(transaction, loyaltyAccountType, lacdIdx, latIdx);
    }

    return latIdx;
  }

  /**
   * Calls the group assignment mapper once for each program ID, passing the customer and the list
   * of that customer.
   */
  private void mapCustomerGroups(RetailTransactionCustomer retailTransactionCustomer,
                                 List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList,
                                 LoyaltyAccountType loyaltyAccountType) {
    List<LoyaltyProgramIDType> programIdList = loyaltyAccountType.getLoyaltyProgramID();
    for (LoyaltyProgramIDType programIdType : programIdList) {
      dataMappingRequestRetailTransactionCustomerGroupAssignment.mapCustomerGroup(programIdType,
                                                                                  retailTransactionCustomer,
                                                                                  retailTransactionCustomerGroupAssignmentList);
    }
  }

  /**
   * A null customer ID leaves the key unchanged. An ID of 41 or more characters throws GKR_100501
   * with the maximum and actual lengths. Exactly 40 is accepted.
   */
  private void mapCustomerID(String customerID, RetailTransactionCustomer retailTransactionCustomer) {
    if (customerID != null) {
      if (customerID.length() > 40) {
        LOGGER.error("CustomerID lenght is: {}. Expected max. {} characters!", customerID.length(), 40);
        throw BusinessErrorCodes.GKR_100501.createException(
          new ElementInfo("Loyalty", "CustomerID", null),
          new ErrorAssertion("max. length: " + 40, "length: " + customerID.length()),
          null
        );
      }
      retailTransactionCustomer.getKey().setCustomerID(customerID);
    }
  }


  /**
   * Requires the first sequence number to be 0 and each later one to be its predecessor plus one.
   * For example, [0,1,2] passes, [1] fails with expected 0, actual 1, and [0,2] fails at index 1
   * with expected 1, actual 2. An empty list passes.
   */
  private void checkRetailTransactionLineItemSequenceNumberOrder(List<Short> retailTransactionLineItemSequenceNumberList) {
    for (int i = 0; i < retailTransactionLineItemSequenceNumberList.size(); i++) {
      // Shorts are unboxed here, so the comparison is numeric; the first element is checked again
      // on every pass, with the same result.
      if (retailTransactionLineItemSequenceNumberList.get(0) != 0) {
        LOGGER.error("First RetailTransactionLineItemSequenceNumber (ARTS: SequenceNumber): must be 0");
        throw BusinessErrorCodes.GKR_100500.createException(
            new ElementInfo("LineItem", "SequenceNumber", null),
            new ErrorAssertion(0, (int) retailTransactionLineItemSequenceNumberList.get(0)),
            null);
      }
      // For a single-element list only the start-at-0 rule applies.
      if (retailTransactionLineItemSequenceNumberList.size() > 1) {
        checkSequence(retailTransactionLineItemSequenceNumberList, i);
      }
    }
  }

  /**
   * Index 0 has no predecessor, so it is skipped; every later index is compared with the one
   * before it.
   */
  private void checkSequence(List<Short> retailTransactionLineItemSequenceNumberList, int i) {
    if (i == 0) {
      return;
    }
    if (isNumberConsecutive(retailTransactionLineItemSequenceNumberList, i)) {
      LOGGER.error("RetailTransactionLineItemSequenceNumber (ARTS: SequenceNumber): must be ongoing");
      // The expected value is the predecessor plus one and the actual value is the element at i,
      // both as ints.
      throw BusinessErrorCodes.GKR_100500.createException(
          new ElementInfo("LineItem", "SequenceNumber", null),
          new ErrorAssertion(
              retailTransactionLineItemSequenceNumberList.get(i - 1) + 1,
              (int) retailTransactionLineItemSequenceNumberList.get(i)
              ),
              null
          );
    }
  }

  // returns true when the number at index i does NOT follow its predecessor
  private boolean isNumberConsecutive(List<Short> retailTransactionLineItemSequenceNumberList, int i) {
    // Adding 1 turns the right side into an int, so the Short on the left is unboxed and compared
    // numerically rather than by reference.
    return retailTransactionLineItemSequenceNumberList.get(i) != retailTransactionLineItemSequenceNumberList
        .get(i - 1) + 1;
  }
}
