/*
 * Validates the line items of a price calculation request and copies them into the internal retail
 * transaction. mapLineItems first checks the summed item quantity against the configured limit and
 * then walks the basket in order. For each line item it builds a retail transaction line item with
 * a sale/return part, assigns and checks its sequence number, and runs the item, discount, loyalty
 * reward, coupon and promotion trigger mappings. A single RequestMappingResult is shared across
 * all line items and records which sequence numbers have already been handled, so that one line
 * item cannot carry two of these elements. Line items that carry a coupon or a promotion trigger
 * update the transaction but are not added to its line item list.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.utils.ListOperations;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCodeEnum;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.mimetec.pricing_engine.psi.sapmapping.SaleReturnLineItemBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.result.RequestMappingResult;
import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.ExternalActionParameterType;
import com.sap.ppengine.client.dto.ExternalActionTextType;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.ItemBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleEligibility;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RoundingRuleType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping of requested Line Item elements into the internal model.
 */
public class DataMappingRequestLineItem {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestLineItem.class);
    /**
     * Upper bound for incoming sequence numbers, which must fit a short: 32767.
     */
    private static final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(Short.MAX_VALUE);

    /**
     * Creates the empty line item and sale/return line item objects that each request line item is
     * copied into.
     */
    private final ITransactionFactory transactionFactory;

    // Mappers
    private final DataMappingRequestPriceDerivationRuleEligibility dataMappingRequestPriceDerivationRuleEligibility;
    /**
     * Single-purpose mappers that this class calls for each part of a line item; they are injected
     * so this class only handles ordering, validation and duplicate detection.
     */
    private final DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase;
    private final DataMappingRequestExternalActionText dataMappingRequestExternalActionText;
    private final DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter;
    private final DataMappingRequestLoyaltyReward dataMappingRequestLoyaltyReward;
    private final DataMappingRequestMerchandiseHierarchyGroup dataMappingRequestMerchandiseHierarchyGroup;
    private final DataMappingRequestPriceModificationLineItem dataMappingRequestPriceModificationLineItem;
    private final DataMappingRequestRetailTransactionCouponSummary dataMappingRequestRetailTransactionCouponSummary;
    private final DataMappingRequestPromotionExternalTriggerType dataMappingRequestPromotionExternalTriggerType;
    private final DataMappingRequestRetailTransactionPromotionTrigger dataMappingRequestRetailTransactionPromotionTrigger;
    private final DataMappingRequestItemBase dataMappingRequestItemBase;

    /**
     * Item mappers that are tried against every line item. Each one whose supports check accepts
     * the line item is run, in list order, so more than one can act on the same line item.
     */
    private final List<SaleReturnLineItemBaseMapper> saleReturnLineItemBaseMappers;

    /**
     * Only stores the collaborators. Every later call depends on all of them being non-null,
     * because none are checked here.
     */
    public DataMappingRequestLineItem(ITransactionFactory transactionFactory,
                                      DataMappingRequestPriceDerivationRuleEligibility dataMappingRequestPriceDerivationRuleEligibility,
                                      DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase,
                                      DataMappingRequestExternalActionText dataMappingRequestExternalActionText,
                                      DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter,
                                      DataMappingRequestLoyaltyReward dataMappingRequestLoyaltyReward,
                                      DataMappingRequestMerchandiseHierarchyGroup dataMappingRequestMerchandiseHierarchyGroup,
                                      DataMappingRequestPriceModificationLineItem dataMappingRequestPriceModificationLineItem,
                                      DataMappingRequestRetailTransactionCouponSummary dataMappingRequestRetailTransactionCouponSummary,
                                      DataMappingRequestPromotionExternalTriggerType dataMappingRequestPromotionExternalTriggerType,
                                      DataMappingRequestRetailTransactionPromotionTrigger dataMappingRequestRetailTransactionPromotionTrigger,
                                      DataMappingRequestItemBase dataMappingRequestItemBase,
                                      List<SaleReturnLineItemBaseMapper> saleReturnLineItemBaseMappers) {
        this.transactionFactory = transactionFactory;
        this.dataMappingRequestPriceDerivationRuleEligibility = dataMappingRequestPriceDerivationRuleEligibility;
        this.dataMappingRequestPriceDerivationRuleBase = dataMappingRequestPriceDerivationRuleBase;
        this.dataMappingRequestExternalActionText = dataMappingRequestExternalActionText;
        this.dataMappingRequestExternalActionParameter = dataMappingRequestExternalActionParameter;
        this.dataMappingRequestLoyaltyReward = dataMappingRequestLoyaltyReward;
        this.dataMappingRequestMerchandiseHierarchyGroup = dataMappingRequestMerchandiseHierarchyGroup;
        this.dataMappingRequestPriceModificationLineItem = dataMappingRequestPriceModificationLineItem;
        this.dataMappingRequestRetailTransactionCouponSummary = dataMappingRequestRetailTransactionCouponSummary;
        this.dataMappingRequestPromotionExternalTriggerType = dataMappingRequestPromotionExternalTriggerType;
        this.dataMappingRequestRetailTransactionPromotionTrigger = dataMappingRequestRetailTransactionPromotionTrigger;
        this.dataMappingRequestItemBase = dataMappingRequestItemBase;
        this.saleReturnLineItemBaseMappers = saleReturnLineItemBaseMappers;
    }

    /**
     * Mapping function for Line Item elements.
     *
     * @param requestedAPIVersion   Version of the external API provided by client
     * @param transaction           internal representation
     * @param configuration         configuration providing the calculation quantity limit
     * @param retailTransactionLineItemSequenceNumberList set containing the values of the already loaded retail transaction line item sequence numbers
     * @param priceCalculateBase    request data structure
     */
    public void mapLineItems(int requestedAPIVersion,
                             Transaction transaction,
                             Configuration configuration,
                             List<Short> retailTransactionLineItemSequenceNumberList,
                             PriceCalculateBase priceCalculateBase) {
        LOGGER.debug("ENTER [mapLineItems]");

        // The basket's line item list is read once and used both for the quantity check and for
        // the mapping loop.
        List<LineItemDomainSpecific> lineItemList = priceCalculateBase.getShoppingBasket().getLineItem();

        // The quantity limit is checked over the whole basket before mapLineItemDomainSpecific
        // runs. A basket over the limit therefore fails before any line item is added to the
        // transaction.
        checkOverallItemQuantity(configuration.getCalculationQuantityLimit(), lineItemList);

        mapLineItemDomainSpecific(
                requestedAPIVersion,
                transaction,
                retailTransactionLineItemSequenceNumberList,
                priceCalculateBase,
                lineItemList);

        LOGGER.debug("LEAVE [mapLineItems]");
    }

    private void mapLineItemDomainSpecific(
            int requestedAPIVersion,
            Transaction transaction,
            List<Short> retailTransactionLineItemSequenceNumberList,
            PriceCalculateBase priceCalculateBase,
            List<LineItemDomainSpecific> lineItemList) {

        // The rounding rule is read at transaction level and is also stored in the shared mapping
        // result, so the item mappers can see it for every line item.
        RetailTransaction retailTransaction = transaction.getRetailTransaction();

        RoundingRuleType roundingRuleType = priceCalculateBase.getRegularSalesUnitPriceRoundingRule();

        // Mapping 08: RoundingRuleType
        DataMappingRequestAnyMapperHelper.mapRoundingRuleTypeAny(transaction, roundingRuleType);

        // A single result object is shared by every line item in this call. Its sets of
        // already-mapped sequence numbers, coupon numbers and manual trigger numbers are what
        // allow duplicates across line items to be detected.
        RequestMappingResult requestMappingResult = new RequestMappingResult();
        requestMappingResult.setRequestedAPIVersion(requestedAPIVersion);
        requestMappingResult.setRoundingRuleType(roundingRuleType);

        // The list is created lazily so that mapRetailTransactionLineItem can append to it without
        // a null check. An existing list is kept, and new line items are added after its entries.
        if(retailTransaction.getRetailTransactionLineItemList() == null){
            retailTransaction.setRetailTransactionLineItemList(new ArrayList<>());
        }

        // Line items are handled strictly in request order. Each step below reads the sequence
        // number from the line item key, so mapSequenceNumber must run before any of them.
        for (LineItemDomainSpecific lineItem : lineItemList) {

            // RetailTransactionLineItem object needed for adding new RetailPriceModifiers
            RetailTransactionLineItem retailTransactionLineItem = transactionFactory.createRetailTransactionLineItem();
            // The new line item takes its business unit group and transaction IDs from the
            // transaction key, and its sequence number is added later by mapSequenceNumber.
            retailTransactionLineItem.getKey().setBusinessUnitGroupID(transaction.getKey().getBusinessUnitGroupID());
            retailTransactionLineItem.getKey().setTransactionID(transaction.getKey().getTransactionID());

            // SaleReturnLineItem object needed for adding new RetailPriceModifiers
            SaleReturnLineItem saleReturnLineItem = transactionFactory.createSaleReturnLineItem();

            // Mapping 73: LineItemDomainSpecificAny
            DataMappingRequestAnyMapperHelper.mapLineItemDomainSpecificAny(retailTransactionLineItem, lineItem);

            retailTransactionLineItem.setSaleReturnLineItem(saleReturnLineItem);
            // Every line item starts as a sale/return line item. mapLoyaltyReward can later
            // replace this type code.
            retailTransactionLineItem.setRetailTransactionLineItemTypeCode(RetailTransactionLineItemTypeCodeEnum.SALE_RETURN_LINE_ITEM.value());

            // Mapping 01: SequenceNumber
            Short lineItemSequenceNumber = mapSequenceNumber(lineItem.getSequenceNumber(),
                                                             retailTransactionLineItemSequenceNumberList,
                                                             retailTransactionLineItem);

            // The sale/return key copies the sequence number from the line item key. This only
            // works because mapSequenceNumber has already written it there just above.
            saleReturnLineItem.getKey().setBusinessUnitGroupID(transaction.getKey().getBusinessUnitGroupID());
            saleReturnLineItem.getKey().setTransactionID(transaction.getKey().getTransactionID());
            saleReturnLineItem.getKey().setRetailTransactionLineItemSequenceNumber(retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber());

            // Mapping 02: MerchandiseHierarchyGroup
            dataMappingRequestMerchandiseHierarchyGroup.mapMerchandiseHierarchyCommonData(lineItem.getMerchandiseHierarchy(), saleReturnLineItem);

            // Mapping 03: ItemBase
            for (SaleReturnLineItemBaseMapper saleReturnLineItemBaseMapper : saleReturnLineItemBaseMappers) {
                // The supports check is made separately for each mapper, and there is no break, so
                // every matching mapper writes into the same line item and shared result.
                if (saleReturnLineItemBaseMapper.supports(lineItem)) {
                    saleReturnLineItemBaseMapper.mapDomainSpecificLineItemToInternalModel(
                            lineItem, retailTransaction, retailTransactionLineItem, requestMappingResult);
                }
            }

            // Mapping 04: Discount
            mapDiscount(lineItem, retailTransaction, retailTransactionLineItem, requestMappingResult);

            // Mapping 05: LoyaltyReward
            mapLoyaltyReward(lineItem, retailTransaction, retailTransactionLineItem, requestMappingResult);

            // Mapping 06: Coupon
            boolean isCouponFound = mapCoupon(
                    lineItem,
                    retailTransaction,
                    lineItemSequenceNumber,
                    requestMappingResult);

            // Check uniqueness of price modifier sequence numbers, only for modifiers from an external system
            checkExternalSystemPriceModifier(saleReturnLineItem.getRetailPriceModifierList());

            // Mapping 07: PromotionExternalTrigger
            boolean isExternalTriggerFound = mapPromotionExternalTrigger(
                    lineItem,
                    retailTransaction,
                    lineItemSequenceNumber,
                    requestMappingResult);

            // Mapping 09: PromotionManualTrigger
            boolean isTxManualTriggerFound = mapPromotionManualTrigger(
                    retailTransaction,
                    lineItem,
                    lineItemSequenceNumber,
                    requestMappingResult);

            // If a coupon, external or manual trigger is defined, the line item is not added to the transaction
            if (isCouponFound || isExternalTriggerFound || isTxManualTriggerFound) {
                // Setting the reference to null makes mapRetailTransactionLineItem skip this line
                // item. Its sequence number stays recorded as used, and the manual trigger check
                // below still runs for it.
                retailTransactionLineItem = null;
            }

            mapRetailTransactionLineItem(transaction, retailTransactionLineItem);

            // This check runs once per line item after all mappings, so it sees every manual
            // trigger sequence number that earlier steps collected under this line item's sequence
            // number.
            checkManualTriggerSequenceNumber(
                    requestMappingResult.getSaleReturnLineItemManualTriggerSequenceNumbers(),
                    lineItemSequenceNumber);

            LOGGER.debug("Mapped lineItem {}", lineItemSequenceNumber);
        }
    }

    /**
     * Maps a discount element onto the current line item: it checks the prorated flag, creates the
     * price modifier from the discount, and records at most one price derivation rule together
     * with its eligibilities.
     */
    private void mapDiscount(LineItemDomainSpecific lineItem, RetailTransaction retailTransaction,
                             RetailTransactionLineItem retailTransactionLineItem, RequestMappingResult requestMappingResult) {
        LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase");

        // A line item without a discount is left unchanged and is not marked as mapped, so a
        // loyalty reward, coupon or trigger on it is still accepted.
        if (lineItem.getDiscount() == null) {
            LOGGER.debug("No Discount object was found.");
            return;
        }

        // The sequence number is read from the key that mapSequenceNumber filled in, not from the
        // request.
        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        Short lineItemSequenceNumber = retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber();

        // Check if the lineItem was already mapped
        if (isLineItemAlreadyMapped(requestMappingResult, lineItemSequenceNumber)) {
            // An earlier step has already marked this sequence number, for example because the
            // line item carries more than one of the discount, loyalty reward, coupon or trigger
            // elements. The call always throws, so nothing below runs.
            throwWrongStructureBusinessError(lineItemSequenceNumber.intValue());
        }

        DiscountBase discountBase = lineItem.getDiscount();

        // Mapping 01: ProratedFlag
        checkProratedFlag(lineItemSequenceNumber, discountBase);

        // Mapping 02: IsCheapestItemInGroupFlag
        // do not evaluate the IsCheapestItemInGroupFlag

        // Mapping 03: PromotionID
        dataMappingRequestPriceModificationLineItem.mapRetailPriceModifierFromDiscount(
                requestMappingResult.getRequestedAPIVersion(),
                discountBase,
                retailTransactionLineItem);

        // Mapping 04: PriceDerivationRule
        List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList = saleReturnLineItem.getSaleReturnLineItemModifierCouponList();
        // The coupon list is emptied before the derivation rule is mapped, so it then holds only
        // the eligibility entries produced for this discount. If there is no rule or no
        // eligibility, the returned list is this same emptied list and nothing is added.
        saleReturnLineItemModifierCouponList.clear();
        saleReturnLineItemModifierCouponList.addAll(
                mapPriceDerivationRuleBase(retailTransaction,
                        lineItem,
                        saleReturnLineItemModifierCouponList,
                        retailTransactionLineItem,
                        saleReturnLineItem,
                        Integer.valueOf(lineItemSequenceNumber.intValue()),
                        discountBase));

        // Mark the current lineItem as already mapped
        requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().add(lineItemSequenceNumber);
    }

    /**
     * Rejects a line item whose collected manual trigger sequence numbers contain a repeat. For
     * example, the list [1, 2, 1] fails with GKR_100505 naming 1 and the line item's sequence
     * number. A missing or empty entry in the map passes.
     */
    private void checkManualTriggerSequenceNumber(Map<Short, List<Short>> saleReturnLineItemManualTriggerSequenceNumberMap, Short lineItemSequenceNumber) {
        if (CollectionUtils.isEmpty(saleReturnLineItemManualTriggerSequenceNumberMap.get(lineItemSequenceNumber))) {
            return;
        }

        List<Short> triggerSequenceList = saleReturnLineItemManualTriggerSequenceNumberMap.get(lineItemSequenceNumber);

        Short duplicatedSequence = DataMappingUtils.checkDuplicateSequenceInList(triggerSequenceList);
        if (duplicatedSequence != null) {
            LOGGER.error("Found duplicate TriggerSequenceNumber (ARTS: ManualTriggerSequenceNumber): {}", duplicatedSequence);
            throw BusinessErrorCodes.GKR_100505.createException(
                    new ElementInfo("ManualTriggerSequenceNumber", null, null),
                    new ErrorAssertion(null, String.valueOf(duplicatedSequence)),
                    lineItemSequenceNumber.intValue());
        }
    }

    /**
     * A null argument means the line item was consumed by a coupon or a trigger, and it is then
     * left out of the transaction's line item list.
     */
    private void mapRetailTransactionLineItem(Transaction transaction, RetailTransactionLineItem retailTransactionLineItem) {
        if (retailTransactionLineItem != null) {
            RetailTransaction retailTransaction = transaction.getRetailTransaction();
            retailTransaction.getRetailTransactionLineItemList().add(retailTransactionLineItem);
        }
    }

    /**
     * Maps a manual promotion trigger onto the transaction rather than onto the line item. It
     * returns true so the caller drops the line item, and it passes the shared set of manual
     * trigger sequence numbers so repeats across line items can be detected.
     */
    private boolean mapPromotionManualTrigger(RetailTransaction retailTransaction,
                                              LineItemDomainSpecific lineItem,
                                              Short lineItemSequenceNumber,
                                              RequestMappingResult requestMappingResult) {
        LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemChoiceDomainSpecific -> PromotionManualTrigger");

        if (lineItem.getPromotionManualTrigger() == null) {
            LOGGER.debug("No promotion manual trigger object was found.");
            return false;
        }

        // Check if the lineItem was already mapped
        if (isLineItemAlreadyMapped(requestMappingResult, lineItemSequenceNumber)) {
            throwWrongStructureBusinessError(lineItemSequenceNumber.intValue());
        }

        dataMappingRequestRetailTransactionPromotionTrigger.mapPromotionManualTriggerTypeToRetailTransactionPromotionTrigger(retailTransaction,
                lineItem.getPromotionManualTrigger(),
                requestMappingResult.getMappedTransactionManualTriggerSequenceNumbers());

        // Mark the current lineItem as already mapped
        requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().add(lineItemSequenceNumber);

        return true;
    }

    /**
     * Maps an external promotion trigger onto the transaction. As with the manual trigger, a true
     * result tells the caller not to add the line item itself.
     */
    private boolean mapPromotionExternalTrigger(LineItemDomainSpecific lineItem,
                                                RetailTransaction retailTransaction,
                                                Short lineItemSequenceNumber,
                                                RequestMappingResult requestMappingResult) {
        LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemChoiceDomainSpecific -> PromotionExternalTrigger");

        if (lineItem.getPromotionExternalTrigger() == null) {
            LOGGER.debug("No Promotion external trigger object was found.");
            return false;
        }

        // Check if the lineItem was already mapped
        if (isLineItemAlreadyMapped(requestMappingResult, lineItemSequenceNumber)) {
            throwWrongStructureBusinessError(lineItemSequenceNumber.intValue());
        }

        // The trigger is written to the transaction only. The line item's sequence number is still
        // marked as mapped below, so no other element on it is accepted.
        dataMappingRequestPromotionExternalTriggerType.mapPromotionExternalTriggerType(lineItem.getPromotionExternalTrigger(), retailTransaction);

        // Mark the current lineItem as already mapped
        requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().add(lineItemSequenceNumber);

        return true;
    }

    /**
     * Maps a coupon element into the transaction's coupon summaries and returns true so the line
     * item is not added as a line item. The shared coupon number list lets repeated coupon numbers
     * be detected across the whole basket.
     */
    private boolean mapCoupon(
            LineItemDomainSpecific lineItem,
            RetailTransaction retailTransaction,
            Short lineItemSequenceNumber,
            RequestMappingResult requestMappingResult) {
        LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> Coupon");

        if (lineItem.getCoupon() == null) {
            LOGGER.debug("No Coupon object was found.");
            return false;
        }

        // Check if the lineItem was already mapped
        if (isLineItemAlreadyMapped(requestMappingResult, lineItemSequenceNumber)) {
            throwWrongStructureBusinessError(lineItemSequenceNumber.intValue());
        }

        // This must run before the extension mapping below, which works on the transaction's
        // coupon summary list that this call fills.
        dataMappingRequestRetailTransactionCouponSummary.mapTenderCouponBase(retailTransaction,
                lineItem.getCoupon(),
                requestMappingResult.getCouponNumberUniqueList());

        // Mapping 08: TenderCouponBaseAny
        DataMappingRequestAnyMapperHelper.mapTenderCouponBaseAny(retailTransaction.getRetailTransactionCouponSummaryList(), lineItem.getCoupon());

        // Mark the current lineItem as already mapped
        requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().add(lineItemSequenceNumber);

        return true;
    }

    /**
     * Maps a loyalty reward element. Unlike a coupon or trigger, the line item is kept and added
     * to the transaction, but it is retyped as a loyalty reward line item.
     */
    private void mapLoyaltyReward(
            LineItemDomainSpecific lineItem,
            RetailTransaction retailTransaction,
            RetailTransactionLineItem retailTransactionLineItem,
            RequestMappingResult requestMappingResult) {
        LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> LoyaltyRewardBase");

        if (lineItem.getLoyaltyReward() == null) {
            LOGGER.debug("No Loyalty reward object was found.");
            return;
        }

        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        Short lineItemSequenceNumber = retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber();

        // Check if the lineItem was already mapped
        if (isLineItemAlreadyMapped(requestMappingResult, lineItemSequenceNumber)) {
            throwWrongStructureBusinessError(lineItemSequenceNumber.intValue());
        }

        LoyaltyRewardBase loyaltyRewardBase = lineItem.getLoyaltyReward();

        // This overrides the sale/return type code set in the main loop. The sale/return part
        // stays attached and still receives the eligibility coupons below.
        retailTransactionLineItem.setRetailTransactionLineItemTypeCode(RetailTransactionLineItemTypeCodeEnum.LOYALTY_REWARD_LINE_ITEM.value());

        // The reward is mapped with the line item's sequence number and the transaction, and the
        // result is attached to the line item further down.
        LoyaltyRewardLineItem loyaltyRewardLineItem = dataMappingRequestLoyaltyReward.mapLoyaltyRewardBase(loyaltyRewardBase, lineItemSequenceNumber.intValue(), retailTransaction);

        // Mapping 02: PriceDerivationRule
        if (loyaltyRewardBase.getPriceDerivationRule() != null && loyaltyRewardBase.getPriceDerivationRule().getEligibility() != null) {
            // Eligibilities are mapped only when the reward has a derivation rule with a non-empty
            // eligibility list. Otherwise any coupons already on the sale/return line item are
            // left untouched.
            if (CollectionUtils.isNotEmpty(loyaltyRewardBase.getPriceDerivationRule().getEligibility())) {
                LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> LoyaltyRewardBase -> PriceDerivationRuleBase -> PriceDerivationRuleEligibility");

                List<PriceDerivationRuleEligibility> priceDerivationRuleEligibilityList = loyaltyRewardBase.getPriceDerivationRule().getEligibility();

                List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList = saleReturnLineItem.getSaleReturnLineItemModifierCouponList();
                // Clearing before addAll replaces, rather than extends, the coupon entries that an
                // earlier step may have added for this line item.
                saleReturnLineItemModifierCouponList.clear();
                saleReturnLineItemModifierCouponList.addAll(dataMappingRequestPriceDerivationRuleEligibility.mapPriceDerivationRuleEligibility(
                        priceDerivationRuleEligibilityList, saleReturnLineItem));
            }
        }

        // The line item holds exactly one loyalty reward, in a single-element list from
        // Collections.singletonList that does not allow changes.
        retailTransactionLineItem.setLoyaltyRewardLineItemList(Collections.singletonList(loyaltyRewardLineItem));

        // Mark the current lineItem as already mapped
        requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().add(lineItemSequenceNumber);
    }

    /**
     * Accepts a discount whose prorated flag is absent or true. Only an explicit false is
     * rejected, with GKR_100500 naming the line item's sequence number.
     */
    private void checkProratedFlag(Short lineItemSequenceNumber, DiscountBase discountBase) {
        if (discountBase.isProratedFlag() != null) {
            if (!discountBase.isProratedFlag()) {
                Boolean artsProratedFlag = discountBase.isProratedFlag();
                LOGGER.error("ProratedFlag is: {}, must be true!", artsProratedFlag);
                throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("Discount", "ProratedFlag", null),
                        new ErrorAssertion("true", artsProratedFlag.toString()),
                        lineItemSequenceNumber.intValue());
            }
        }
    }

    /**
     * Does nothing and returns the passed list when the discount has no derivation rule. Otherwise
     * it maps the first rule, links it to the price modification line item, replaces the coupon
     * list with the mapped eligibilities if there are any, maps the external action, and appends
     * the rule to the transaction.
     */
    private List<SaleReturnLineItemModifierCoupon> mapPriceDerivationRuleBase(
            RetailTransaction retailTransaction,
            LineItemDomainSpecific lineItem,
            List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList,
            RetailTransactionLineItem retailTransactionLineItem,
            SaleReturnLineItem saleReturnLineItem,
            Integer lineItemSequenceNumber,
            DiscountBase discountBase) {
        if (!discountBase.getPriceDerivationRule().isEmpty()) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase");

            // At most one rule is allowed, so only index 0 is ever read below. A list of two fails
            // with GKR_100501 before any mapping.
            checkPriceDerivationRuleListSize(discountBase.getPriceDerivationRule(), lineItemSequenceNumber);

            // The discount's PromotionID is passed into the rule mapping, so the created rule is
            // tied to the same promotion as the price modifier mapped from this discount.
            String promotionID = lineItem.getDiscount().getPromotionID().getValue();

            // The rule ID is then written onto the first entry of the line item's price
            // modification list. That entry must already exist when this runs, which is why the
            // PromotionID mapping in mapDiscount comes first.
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule = dataMappingRequestPriceDerivationRuleBase
                    .mapPriceDerivationRuleBase(lineItem.getDiscount().getPriceDerivationRule().get(0), retailTransaction, promotionID);

            // Set PriceDerivationRuleID to PriceModificationLineItem object
            ((PriceModificationLineItem) ListOperations
                    .getFirstListItemOrNull(retailTransactionLineItem.getPriceModificationLineItemList()))
                    .setPriceDerivationRuleID(retailTransactionPromotionPriceDerivationRule.getKey()
                            .getPriceDerivationRuleID());

            if (!discountBase.getPriceDerivationRule().get(0).getEligibility().isEmpty()) {
                LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase -> PriceDerivationRuleEligibility");

                List<PriceDerivationRuleEligibility> priceDerivationRuleEligibility = discountBase.getPriceDerivationRule().get(0).getEligibility();
                // The local variable is reassigned to the newly mapped list. This list is what
                // mapDiscount adds to the sale/return line item's coupons, and the passed list is
                // never changed here.
                saleReturnLineItemModifierCouponList = dataMappingRequestPriceDerivationRuleEligibility.mapPriceDerivationRuleEligibility(
                        priceDerivationRuleEligibility, saleReturnLineItem);
            }

            // Mapping 03: ExternalActionType
            mapExternalActionType(discountBase, retailTransactionPromotionPriceDerivationRule);

            // The transaction's rule list is created on first use. Each discount that has a rule
            // appends one entry, so a basket with three such discounts leaves three rules.
            if(retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList() == null){
                retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(new ArrayList<>());
            }
            retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList()
                    .add(retailTransactionPromotionPriceDerivationRule);
        }
        return saleReturnLineItemModifierCouponList;
    }

    private void mapExternalActionType(DiscountBase discountBase,
                                       RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        // Only the external action of the single allowed rule is read. Without one, the rule keeps
        // no action, text or parameter data.
        ExternalActionType externalActionType = discountBase.getPriceDerivationRule().get(0).getExternalAction();
        if (externalActionType != null) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase -> ExternalActionType");
            // The base fields of the action are copied first, and then the text and parameter
            // lists are mapped onto the same rule.
            DataMappingUtils.mapExternalActionType(externalActionType, retailTransactionPromotionPriceDerivationRule);

            // Mapping 04: ExternalActionTextType
            mapExternalActionTextType(retailTransactionPromotionPriceDerivationRule, externalActionType);

            // Mapping 05: ExternalActionParameterType
            mapExternalActionParameterType(retailTransactionPromotionPriceDerivationRule, externalActionType);
        }
    }

    private void mapExternalActionParameterType(RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule,
                                                ExternalActionType externalActionType) {
        // An empty or missing parameter list leaves the rule's parameter list as it was. A
        // non-empty one replaces it with the mapped entries.
        if(CollectionUtils.isNotEmpty(externalActionType.getParameter())){
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase -> ExternalActionType -> ExternalActionParameterType");

            List<ExternalActionParameterType> externalActionParameterTypeList = externalActionType.getParameter();
            if(externalActionParameterTypeList != null) {
                List<RetailTransactionPromotionExternalActionParameter> retailTransactionPromotionExternalActionParameterList = dataMappingRequestExternalActionParameter.mapExternalActionParameterType(externalActionParameterTypeList);
                retailTransactionPromotionPriceDerivationRule.setExternalActionParameterList(retailTransactionPromotionExternalActionParameterList);
            }
        }
    }

    /**
     * Same pattern as for parameters: the rule's text list is replaced only when the request
     * supplies at least one text.
     */
    private void mapExternalActionTextType(RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule,
                                           ExternalActionType externalActionType) {
        if(CollectionUtils.isNotEmpty(externalActionType.getText())) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase -> ExternalActionType -> ExternalActionTextType");

            List<ExternalActionTextType> externalActionTextTypeList = externalActionType.getText();
            if(externalActionTextTypeList != null) {
                List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList = dataMappingRequestExternalActionText.mapExternalActionTextType(externalActionTextTypeList);
                retailTransactionPromotionPriceDerivationRule.setExternalActionTextList(retailTransactionPromotionExternalActionTextList);
            }
        }
    }

    /**
     * Rejects more than one price derivation rule per discount with GKR_100501. The error names
     * the actual size, for example "list size: 2", and the line item sequence number.
     */
    private void checkPriceDerivationRuleListSize(List<PriceDerivationRuleBase> priceDerivationRuleList, Integer lineItemSequenceNumber) {
        if (priceDerivationRuleList.size() > 1) {
            LOGGER.error("RetailPriceModifierDomainSpecific.PriceDerivationRule list size is: {}. Expected one entry!", priceDerivationRuleList.size());
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("PriceDerivationRule", null, null),
                    new ErrorAssertion("max. list size: 1", "list size: " + priceDerivationRuleList.size()), lineItemSequenceNumber);
        }
    }

    /**
     * Mapping function checks the sequence number value from set of values and its range.
     *
     * @param seqNumbers LineItemDomainSpecific list of values
     * @param retailTransactionLineItemSequenceNumberList set containing the values of the already set
     * @param retailTransactionLineItem line item receiving the sequence number
     */
    public Short mapSequenceNumber(
            List<BigInteger> seqNumbers,
            List<Short> retailTransactionLineItemSequenceNumberList,
            RetailTransactionLineItem retailTransactionLineItem) {

        // A missing list, an empty list or a null first entry all count as a missing sequence
        // number and fail with GKR_100506. Entries after the first are ignored.
        if (seqNumbers == null
                || seqNumbers.isEmpty()
                || seqNumbers.get(0) == null) {
            LOGGER.error("Sequence number is missing!");
            throw BusinessErrorCodes.GKR_100506.createException(
                    new ElementInfo("PriceModifier", "SequenceNumber", null),
                    new ErrorAssertion("SequenceNumber element", "None"), null);
        }

        BigInteger retailTransactionLineItemSequenceNumber = seqNumbers.get(0);

        // A value above 32767 fails with GKR_100501. For example, 40000 is rejected, while 32767
        // passes and is then converted with shortValue.
        if (retailTransactionLineItemSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
            LOGGER.error("SequenceNumber is: {}. Expected smallint/short range!", retailTransactionLineItemSequenceNumber);
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("PriceModifier", "SequenceNumber", null),
                    new ErrorAssertion(MAX_SHORT_VALUE.toString(), String.valueOf(retailTransactionLineItemSequenceNumber)), null);
        }

        short sequenceNumberShortValue = retailTransactionLineItemSequenceNumber.shortValue();

        // The list is shared with the caller and grows with each accepted line item, so a number
        // used by an earlier line item, or one that was already present before this call, fails
        // with GKR_100505.
        if (retailTransactionLineItemSequenceNumberList.contains(sequenceNumberShortValue)) {
            LOGGER.error("Duplicate sequence number {}", sequenceNumberShortValue);
            throw BusinessErrorCodes.GKR_100505.createException(new ElementInfo("PriceModifier", "SequenceNumber", null),
                    new ErrorAssertion(null, retailTransactionLineItemSequenceNumber), null);
        }

        // The number is written into the line item key before it is recorded. Callers later read
        // it back from the key, for example to build the sale/return key.
        retailTransactionLineItem.getKey().setRetailTransactionLineItemSequenceNumber(sequenceNumberShortValue);
        retailTransactionLineItemSequenceNumberList.add(sequenceNumberShortValue);
        return sequenceNumberShortValue;
    }

    /**
     * Checks the shared result for this sequence number. Each successful discount, loyalty reward,
     * coupon or trigger mapping adds it, so a second such element on the same line item is found
     * here.
     */
    protected boolean isLineItemAlreadyMapped(RequestMappingResult requestMappingResult, Short lineItemSequenceNumber) {
        return requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().contains(lineItemSequenceNumber);
    }

    /**
     * Always throws GKR_100504 with the sequence number. Callers rely on this to stop mapping,
     * since their code continues after the call as if it could return.
     */
    private void throwWrongStructureBusinessError(Integer lineItemSequenceNumber) {
        LOGGER.error("Wrong structure. A line item is already mapped!");
        throw BusinessErrorCodes.GKR_100504.createException(new ElementInfo("LineItem", null, null),
                new ErrorAssertion(null, lineItemSequenceNumber), lineItemSequenceNumber);
    }

    /**
     * Only modifiers flagged as coming from an external system take part. Two of them with the
     * same modifier sequence number fail with GKR_100505, while internal modifiers may repeat
     * numbers freely.
     */
    private void checkExternalSystemPriceModifier(List<RetailPriceModifier> retailPriceModifiers) {
        if (CollectionUtils.isEmpty(retailPriceModifiers)) {
            return;
        }

        Set<Short> sequenceNumberTmp = new HashSet<>();

        for (RetailPriceModifier priceModifier : retailPriceModifiers) {
            // check only modifiers originating from an external system
            if (priceModifier.getExternalSystemOriginatorFlag()) {
                Short sequenceNumber = priceModifier.getKey().getRetailPriceModifierSequenceNumber();
                // HashSet.add returns false for a number that is already present. For example,
                // external modifiers numbered 1, 2, 1 fail on the third one.
                if (!sequenceNumberTmp.add(sequenceNumber)) {
                    throw BusinessErrorCodes.GKR_100505.createException(
                            new ElementInfo("PriceModifier", "SequenceNumber", null),
                            new ErrorAssertion(null, String.valueOf(sequenceNumber)), null);
                }
            }
        }
    }

    /**
     * Sums the quantities of all sale elements in the basket and compares the total with the
     * limit. Only a total above the limit fails, so a total equal to the limit passes. The error
     * names both numbers.
     */
    private void checkOverallItemQuantity(int calculationQuantityLimit, List<LineItemDomainSpecific> lineItems) {
        int overallItemQuantity = 0;
        for (LineItemDomainSpecific lineItem : lineItems) {
            overallItemQuantity = checkItemBase(overallItemQuantity, lineItem);
        }

        if (overallItemQuantity > calculationQuantityLimit) {
            throw BusinessErrorCodes.GKR_100520.createException(new ElementInfo("AllElements", "Quantity", null),
                    new ErrorAssertion(String.valueOf(calculationQuantityLimit), String.valueOf(overallItemQuantity)), null);
        }
    }

    /**
     * Adds one line item's quantity to the running total and returns the new total. Line items
     * without a sale element, or whose sale element has other than exactly one quantity entry, add
     * nothing.
     */
    private int checkItemBase(int overallItemQuantity, LineItemDomainSpecific lineItem) {
        ItemBase itemBase = lineItem.getSale();
        if (itemBase != null) {
            // The sale element's simple class name and the sequence number are passed to
            // computeItemQuantity along with the quantity data.
            String elementName = itemBase.getClass().getSimpleName();

            // If no sequence number has been given, 1 is used here. The missing value itself is
            // only rejected later, by mapSequenceNumber during mapping.
            Integer sequenceNumber = 1;
            List<BigInteger> sequenceNumbers = lineItem.getSequenceNumber();
            if (!sequenceNumbers.isEmpty() && sequenceNumbers.get(0) != null) {
                sequenceNumber = sequenceNumbers.get(0).intValue();
            }

            List<QuantityCommonData> quantityList = itemBase.getQuantity();
            if (quantityList.size() == 1) {
                QuantityCommonData quantityCommonData = quantityList.get(0);
                int quantity = dataMappingRequestItemBase.computeItemQuantity(elementName, sequenceNumber, quantityCommonData);

                // Units default to one when absent, so the count from computeItemQuantity is used
                // unchanged.
                BigDecimal units = (quantityCommonData.getUnits() != null) ? quantityCommonData.getUnits() : NumberUtils.ONE;
                BigDecimal itemQuantity = NumberUtils.multiply(units, NumberUtils.toBigDecimal(quantity));
                // intValue drops any fraction of the combined value, so a product of 7.5 adds 7 to
                // the total.
                overallItemQuantity += itemQuantity.intValue();
            }
        }
        return overallItemQuantity;
    }
}
