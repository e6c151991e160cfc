/*
 * Builds the loyalty parts of a price-calculation response. mapLineItemLoyaltyReward turns the
 * loyalty reward entries of a computed transaction line into a response line item. For each reward
 * it copies the promotion, points, amounts and flags, attaches a price derivation rule that is
 * either matched in the transaction or taken from the request line, and carries over the request's
 * extension elements. mapLoyaltyFromRequest is a separate path: it rebuilds the customer loyalty
 * accounts of the first request body into the response body, numbering them with running counters
 * that are handed to the extension helper. Both paths create their output objects through the
 * shared ObjectFactory.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingARTSCodes;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyAccountCommonData;
import com.sap.ppengine.client.dto.LoyaltyAccountType;
import com.sap.ppengine.client.dto.LoyaltyProgramIDType;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;

import java.math.BigInteger;
import java.util.List;

/**
 * Holds only the two injected collaborators; all per-call data travels through parameters and the
 * response context.
 */
public class DataResponseLoyaltyRewardService extends AbstractDataMapping {

	private final ObjectFactory pricingPromotionObjectFactory;
	private final ResponseDataMapperCommons responseDataMapperCommons;

	public DataResponseLoyaltyRewardService(
			ObjectFactory pricingPromotionObjectFactory,
			ResponseDataMapperCommons responseDataMapperCommons) {
		super();
		this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
		this.responseDataMapperCommons = responseDataMapperCommons;
	}

	/**
	 * Returns null when the line has no loyalty reward list, so callers must cope with a missing
	 * result; an empty list instead yields an empty line item.
	 */
	public LineItemDomainSpecific mapLineItemLoyaltyReward(DataMappingResponseContext context, LineItemDomainSpecific requestLineItem, RetailTransactionLineItem retailTxLineItem,
			RetailTransaction retailTx) {
		LineItemDomainSpecific lineItem;

		lineItem = null;
		if(retailTxLineItem.getLoyaltyRewardLineItemList() != null) {
			lineItem = mapLoyaltyRewardLineItemList(context, requestLineItem, retailTxLineItem, retailTx);
		}

		return lineItem;
	}

	private LineItemDomainSpecific mapLoyaltyRewardLineItemList(DataMappingResponseContext context, LineItemDomainSpecific requestLineItem, RetailTransactionLineItem retailTxLineItem,
			RetailTransaction retailTx) {
		LineItemDomainSpecific lineItem;

		lineItem = pricingPromotionObjectFactory.createLineItemDomainSpecific();
		// Every entry is mapped into the same line item. Sequence numbers accumulate, but
		// setLoyaltyReward replaces the previous reward, so with entries A and B the item ends up
		// holding B's reward and both sequence numbers.
		for(LoyaltyRewardLineItem loyaltyRewardLineItem : retailTxLineItem.getLoyaltyRewardLineItemList()) {
			mapLoyaltyRewardLineItem(context, requestLineItem, retailTx, lineItem, loyaltyRewardLineItem);
		}

		return lineItem;
	}

	/**
	 * Order matters here: promotionID and the originator flag are captured while the reward is
	 * filled, and both are then used to choose the price derivation rule.
	 */
	private void mapLoyaltyRewardLineItem(DataMappingResponseContext context, LineItemDomainSpecific requestLineItem,
			RetailTransaction retailTx, LineItemDomainSpecific lineItem, LoyaltyRewardLineItem loyaltyRewardLineItem) {
		LoyaltyRewardBase loyaltyReward;
		Long promotionID;
		Boolean externalSystemOriginatorFlag;
		Long priceDerivationRuleID;
		Long priceDerivationRuleEligibilityID;
		PriceDerivationRuleBase priceDerivationRuleBaseFromRequest;

		// loyaltyReward
		loyaltyReward = pricingPromotionObjectFactory.createLoyaltyRewardBase();
		// loyaltyReward promotionId
		promotionID = mapPromotionID(loyaltyRewardLineItem, loyaltyReward);
		// loyaltyReward pointsawarded
		mapPointsAwarded(loyaltyRewardLineItem, loyaltyReward);
		// loyaltyReward manualtriggersequencenumber
		mapManualTriggerSequenceNumber(loyaltyRewardLineItem, loyaltyReward);
		// loyaltyReward pointsawarded amount
		mapPointsAwardedAmount(context, loyaltyRewardLineItem, loyaltyReward);
		// loyaltyReward computation base amount
		mapComputationBaseAmount(context, loyaltyRewardLineItem, loyaltyReward);
		// loyaltyReward external system originator flag
		externalSystemOriginatorFlag = mapExternalSystemOriginatorFlag(loyaltyRewardLineItem, loyaltyReward);
		// loyaltyReward type code
		loyaltyReward.setTypeCode(DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE);

		// loyaltyReward sequence number
		mapSequenceNumber(lineItem, loyaltyRewardLineItem);

		// PriceDerivationRule base
		priceDerivationRuleBaseFromRequest = getPriceDerivationRuleBase(requestLineItem);

		// A null rule ID makes mapPriceDerivationRule return at once, so the reward gets no rule.
		priceDerivationRuleID = loyaltyRewardLineItem.getPriceDerivationRuleID();
		priceDerivationRuleEligibilityID = loyaltyRewardLineItem.getPriceDerivationRuleEligibilityID();

		// PriceDerivationRule
		mapPriceDerivationRule(context, retailTx, loyaltyReward, promotionID, externalSystemOriginatorFlag,
				priceDerivationRuleBaseFromRequest, priceDerivationRuleID, priceDerivationRuleEligibilityID);

		// loyaltyReward any
		mapLoyaltyRewardAny(requestLineItem, loyaltyReward);

		lineItem.setLoyaltyReward(loyaltyReward);
	}

	/**
	 * Appends the request reward's extension elements to the new reward; a null request line or a
	 * null request reward adds nothing.
	 */
	private void mapLoyaltyRewardAny(LineItemDomainSpecific requestLineItem, LoyaltyRewardBase loyaltyReward) {
		if(requestLineItem == null) {
			return;
		}
		// loyaltyReward any
		if(requestLineItem.getLoyaltyReward() != null) {
			loyaltyReward.getAny().addAll(requestLineItem.getLoyaltyReward().getAny());
		}
	}

	/**
	 * Prefers a rule matched in the transaction by promotion, rule and eligibility IDs. When none
	 * matches, it falls back to the request's rule only for externally originated rewards, and
	 * otherwise leaves the rule unset.
	 */
	private void mapPriceDerivationRule(DataMappingResponseContext context, RetailTransaction retailTx, LoyaltyRewardBase loyaltyReward, Long promotionID,
			Boolean externalSystemOriginatorFlag, PriceDerivationRuleBase priceDerivationRuleBaseFromRequest, Long priceDerivationRuleID,
			Long priceDerivationRuleEligibilityID) {
		RetailTransactionPromotionPriceDerivationRule rule;
		PriceDerivationRuleBase priceDerivationRule;
		List<RetailTransactionPromotionPriceDerivationRule> ruleList;
		List<RetailTransactionModifierCoupon> couponList;

		if(priceDerivationRuleID == null) {
			return;
		}

		ruleList = retailTx.getRetailTransactionPromotionPriceDerivationRuleList();
		rule = responseDataMapperCommons.matchRetailTransactionPromotionPriceDerivationRule(ruleList, promotionID, priceDerivationRuleID,priceDerivationRuleEligibilityID);
		
		couponList = retailTx.getRetailTransactionModifierCouponList();

		// The flag tested in the else branch is never null, because
		// mapExternalSystemOriginatorFlag defaults it to FALSE, so unboxing it cannot throw.
		if(rule != null) {
			// The rule ID is passed as its decimal string, for example 42L becomes "42".
			priceDerivationRule = responseDataMapperCommons.createPriceDerivationRuleBase(context,priceDerivationRuleBaseFromRequest,rule,
					priceDerivationRuleID.toString(),null,promotionID,priceDerivationRuleEligibilityID,null,couponList);
			loyaltyReward.setPriceDerivationRule(priceDerivationRule);
		} else if(externalSystemOriginatorFlag) {
			loyaltyReward.setPriceDerivationRule(priceDerivationRuleBaseFromRequest);
		}
	}

	/**
	 * Yields null unless the request line, its loyalty reward and that reward's rule are all
	 * present.
	 */
	private PriceDerivationRuleBase getPriceDerivationRuleBase(LineItemDomainSpecific requestLineItem) {
		PriceDerivationRuleBase priceDerivationRuleBaseFromRequest;

		priceDerivationRuleBaseFromRequest = null;
		if(requestLineItem != null && requestLineItem.getLoyaltyReward() != null && requestLineItem.getLoyaltyReward().getPriceDerivationRule() != null) {
			priceDerivationRuleBaseFromRequest = requestLineItem.getLoyaltyReward().getPriceDerivationRule();
		}
		return priceDerivationRuleBaseFromRequest;
	}

	private void mapSequenceNumber(LineItemDomainSpecific lineItem, LoyaltyRewardLineItem loyaltyRewardLineItem) {
		Short seqNumber;

		// The key itself is dereferenced without a check. The short number is converted through
		// its decimal text, so 3 becomes BigInteger 3; a null number adds nothing.
		if(loyaltyRewardLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
			seqNumber = loyaltyRewardLineItem.getKey().getRetailTransactionLineItemSequenceNumber();

			lineItem.getSequenceNumber().add(new BigInteger(seqNumber.toString()));
		}
	}

	/**
	 * Returns FALSE when the source flag is null, and in that case leaves the output flag unset
	 * rather than writing false.
	 */
	private Boolean mapExternalSystemOriginatorFlag(LoyaltyRewardLineItem loyaltyRewardLineItem, LoyaltyRewardBase loyaltyReward) {
		Boolean externalSystemOriginatorFlag;

		externalSystemOriginatorFlag = Boolean.FALSE;
		if(loyaltyRewardLineItem.getExternalSystemOriginatorFlag() != null) {
			loyaltyReward.setExternalSystemOriginatorFlag(loyaltyRewardLineItem.getExternalSystemOriginatorFlag());
			externalSystemOriginatorFlag = loyaltyRewardLineItem.getExternalSystemOriginatorFlag();
		}
		return externalSystemOriginatorFlag;
	}

	private void mapComputationBaseAmount(DataMappingResponseContext context, LoyaltyRewardLineItem loyaltyRewardLineItem, LoyaltyRewardBase loyaltyReward) {
		AmountCommonData computationBaseAmount;

		if(loyaltyRewardLineItem.getComputationBaseAmount() == null) {
			return;
		}
		computationBaseAmount = pricingPromotionObjectFactory.createAmountCommonData();
		// The value goes through scaleAmount from the base mapping; the currency is the context's
		// regular sales unit price currency, and only when one is set.
		computationBaseAmount.setValue(scaleAmount(loyaltyRewardLineItem.getComputationBaseAmount()));

		if(context.getRegularSalesUnitPriceCurrency() != null) {
			computationBaseAmount.setCurrency(context.getRegularSalesUnitPriceCurrency());
		}
		loyaltyReward.setComputationBaseAmount(computationBaseAmount);
	}

	/**
	 * Copies the earned amount as it is, without the scaleAmount step used for the computation
	 * base, and tags it with the same context currency when one is present.
	 */
	private void mapPointsAwardedAmount(DataMappingResponseContext context, LoyaltyRewardLineItem loyaltyRewardLineItem, LoyaltyRewardBase loyaltyReward) {
		AmountCommonData pointsAwardedAmount;

		if(loyaltyRewardLineItem.getFrequentShopperPointsEarnedAmount() == null) {
			return;
		}
		pointsAwardedAmount = pricingPromotionObjectFactory.createAmountCommonData();
		pointsAwardedAmount.setValue(loyaltyRewardLineItem.getFrequentShopperPointsEarnedAmount());
		if(context.getRegularSalesUnitPriceCurrency() != null) {
			pointsAwardedAmount.setCurrency(context.getRegularSalesUnitPriceCurrency());
		}
		loyaltyReward.setPointsAwardedAmount(pointsAwardedAmount);
	}

	private void mapManualTriggerSequenceNumber(LoyaltyRewardLineItem loyaltyRewardLineItem, LoyaltyRewardBase loyaltyReward) {
		if(loyaltyRewardLineItem.getTriggerSequenceNumber() != null) {
			// The trigger number is converted through shortValue into a BigInteger.
			loyaltyReward.setManualTriggerSequenceNumber(BigInteger.valueOf(loyaltyRewardLineItem.getTriggerSequenceNumber().shortValue()));
		}
	}

	private void mapPointsAwarded(LoyaltyRewardLineItem loyaltyRewardLineItem, LoyaltyRewardBase loyaltyReward) {
		LoyaltyRewardBase.PointsAwarded pointsAwarded;

		if(loyaltyRewardLineItem.getPointsAwardedCount() == null) {
			return;
		}
		pointsAwarded = pricingPromotionObjectFactory.createLoyaltyRewardBasePointsAwarded();
		pointsAwarded.setValue(loyaltyRewardLineItem.getPointsAwardedCount());
		// The count is added as a single entry typed "PointsEarned"; a null count adds no entry at
		// all.
		pointsAwarded.setType("PointsEarned");
		loyaltyReward.getPointsAwarded().add(pointsAwarded);
	}

	/**
	 * Returns the raw ID, which may be null, for the later rule match; the reward receives its
	 * string form only when the ID is present.
	 */
	private Long mapPromotionID(LoyaltyRewardLineItem loyaltyRewardLineItem, LoyaltyRewardBase loyaltyReward) {
		Long promotionID;

		promotionID = loyaltyRewardLineItem.getPromotionID();
		if(promotionID != null) {
			loyaltyReward.setPromotionID(promotionID.toString());
		}
		return promotionID;
	}

	/**
	 * Reads loyalty accounts only from the first PriceCalculateBody of the request stored in the
	 * context, so that request needs at least one body with a non-null loyalty list.
	 */
	public void mapLoyaltyFromRequest(DataMappingResponseContext context, PriceCalculateBase body,
			Transaction transaction) {
		PriceCalculate request=context.getRequest();
		LoyaltyAccountCommonData loyaltyAccountData;
		List<LoyaltyAccountCommonData> requestLoyaltyList = ((PriceCalculateBase) request.getPriceCalculateBody().get(0))
				.getLoyalty();
		// loyaltyAccountDataIdx counts loyalty entries from 1, while loyaltyAccountIdx keeps
		// running across all entries. Two entries with two programs and one program give data
		// indices 1,1,2 and account indices 1,2,3.
		int loyaltyAccountDataIdx = 0;
		int loyaltyAccountIdx = 0;
		for (LoyaltyAccountCommonData requestLoyalty : requestLoyaltyList) {
			loyaltyAccountDataIdx++;
			loyaltyAccountData = pricingPromotionObjectFactory.createLoyaltyAccountCommonData();
			loyaltyAccountData.setCustomerID(requestLoyalty.getCustomerID());
			loyaltyAccountData.setCustomerIsEmployeeFlag(requestLoyalty.isCustomerIsEmployeeFlag());
			// The updated counter is returned and fed back in, so the numbering continues into the
			// next loyalty entry instead of restarting.
			loyaltyAccountIdx=mapLoyaltyAccountType(transaction, loyaltyAccountDataIdx, loyaltyAccountIdx, loyaltyAccountData, requestLoyalty.getLoyaltyProgram());
			body.getLoyalty().add(loyaltyAccountData);
		}
	}

	/**
	 * Each program yields a new account with copied program IDs, plus extension data derived from
	 * the transaction and both counters.
	 */
	private int mapLoyaltyAccountType(Transaction transaction, int loyaltyAccountDataIdx, int loyaltyAccountIdx,
			LoyaltyAccountCommonData loyaltyAccountData, List<LoyaltyAccountType> requestLoyaltyProgramList) {
		LoyaltyAccountType loyaltyAccount;

		for (LoyaltyAccountType requestLoyaltyProgram : requestLoyaltyProgramList) {
			loyaltyAccountIdx++;
			loyaltyAccount = pricingPromotionObjectFactory.createLoyaltyAccountType();
			this.mapLoyaltyProgramIDType(loyaltyAccount, requestLoyaltyProgram.getLoyaltyProgramID());
			DataMappingResponseAnyMapperHelper.mapToLoyaltyAccountTypeAny(loyaltyAccount, transaction, loyaltyAccountDataIdx, loyaltyAccountIdx);
			loyaltyAccountData.getLoyaltyProgram().add(loyaltyAccount);
		}
		return loyaltyAccountIdx;
	}

	/**
	 * Copies only the value of each ID into a new object; nothing else from the request IDs is
	 * carried over.
	 */
	private void mapLoyaltyProgramIDType(LoyaltyAccountType loyaltyAccount, List<LoyaltyProgramIDType> loyaltyProgramIDList) {
		LoyaltyProgramIDType programID;
		for(LoyaltyProgramIDType LoyaltyProgramID : loyaltyProgramIDList) {
			programID = this.pricingPromotionObjectFactory.createLoyaltyProgramIDType();
			programID.setValue(LoyaltyProgramID.getValue());
			loyaltyAccount.getLoyaltyProgramID().add(programID);
		}
	}

}
