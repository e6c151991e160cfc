/*
 * Holds one promotion's header data and its list of conditions as a mutable data object. Scalars
 * and lists are stored and returned by reference with no copying or checks, so a list obtained
 * from a getter is the same object the promotion holds. The constructor gives the condition list
 * an empty starting value, so reading it on a new promotion yields an empty list rather than null.
 * The text list and all other fields start null. toString prints the conditions first, then the
 * remaining fields, calling each condition's own toString.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionTextSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PromotionDefaultSO extends ModelDtoBase implements PromotionSO
{
	private Long businessUnitGroupID;
	private String promotionID;
	private Timestamp effectiveDateTime;
	private Timestamp expirationDateTime;
	private String operatorDisplayName;
	private String customerDisplayName;
	private String receiptPrinterName;
	private String origin;
	private String description;
	private String promotionTypeID;
	/**
	 * The wildcard lets callers pass a list of any PromotionConditionSO subtype; for the same
	 * reason nothing but null can be added through this reference, so elements are added through
	 * the concrete list the caller built.
	 */
	private List<? extends PromotionConditionSO> conditionList;
	private Long internalPromotionID;
	private List<PromotionTextSO> promotionTexts;
	private String externalOfferID;

	public PromotionDefaultSO()
	{
		// An empty ArrayList with capacity 0 fits the wildcard field and makes getConditionList on
		// a new promotion return an empty list, not null.
		this.conditionList = new ArrayList<PromotionConditionDefaultSO>(0);
	}
	
	@Override
	public Long getBusinessUnitGroupID()
	{
		return this.businessUnitGroupID;
	}

	@Override
	public void setBusinessUnitGroupID(Long businessUnitGroupID)
	{
		this.businessUnitGroupID = businessUnitGroupID;
	}

	@Override
	public String getPromotionID()
	{
		return promotionID;
	}

	@Override
	public void setPromotionID(String promotionID)
	{
		this.promotionID = promotionID;
	}

	@Override
	public Timestamp getEffectiveDateTime()
	{
		return effectiveDateTime;
	}

	@Override
	public void setEffectiveDateTime(Timestamp effectiveDateTime)
	{
		this.effectiveDateTime = effectiveDateTime;
	}

	@Override
	public Timestamp getExpirationDateTime()
	{
		return expirationDateTime;
	}

	@Override
	public void setExpirationDateTime(Timestamp expirationDateTime)
	{
		this.expirationDateTime = expirationDateTime;
	}

	@Override
	public String getOperatorDisplayName()
	{
		return operatorDisplayName;
	}

	@Override
	public void setOperatorDisplayName(String operatorDisplayName)
	{
		this.operatorDisplayName = operatorDisplayName;
	}

	@Override
	public String getCustomerDisplayName()
	{
		return customerDisplayName;
	}

	@Override
	public void setCustomerDisplayName(String customerDisplayName)
	{
		this.customerDisplayName = customerDisplayName;
	}

	@Override
	public String getReceiptPrinterName()
	{
		return receiptPrinterName;
	}

	@Override
	public void setReceiptPrinterName(String receiptPrinterName)
	{
		this.receiptPrinterName = receiptPrinterName;
	}

	@Override
	public String getOrigin()
	{
		return origin;
	}

	@Override
	public void setOrigin(String origin)
	{
		this.origin = origin;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public String getPromotionTypeID()
	{
		return promotionTypeID;
	}

	@Override
	public void setPromotionTypeID(String promotionTypeID)
	{
		this.promotionTypeID = promotionTypeID;
	}

	@Override
	public List<? extends PromotionConditionSO> getConditionList()
	{
		return conditionList;
	}

	@Override
	public void setConditionList(List<? extends PromotionConditionSO> conditionList)
	{
		// Replaces the reference outright; passing null makes getConditionList return null, losing
		// the constructor's empty default.
		this.conditionList = conditionList;		
	}

	@Override
	public void setInternalPromotionID(Long internalPromotionID)
	{
		this.internalPromotionID = internalPromotionID;
	}

	@Override
	public Long getInternalPromotionID()
	{
		return internalPromotionID;
	}

	/**
	 * Unlike conditionList this list has no default, so it returns null until
	 * setPromotionMultiLanguageTexts runs.
	 */
	@Override
	public List<PromotionTextSO> getPromotionMultiLanguageTexts()
	{
		return promotionTexts;
	}

	@Override
	public void setPromotionMultiLanguageTexts(List<PromotionTextSO> promotionTexts)
	{
		this.promotionTexts = promotionTexts;
	}

	@Override
	public String getExternalOfferID()
	{
		return externalOfferID;
	}

	public void setExternalOfferID(String externalOfferID)
	{
		this.externalOfferID = externalOfferID;
	}

	@Override
	public String toString()
	{
		// externalOfferID is not included in the output; string fields are wrapped in single
		// quotes while IDs, timestamps and lists are not.
		return "PromotionDefaultSO{" + "conditionList=" + conditionList + ", businessUnitGroupID=" + businessUnitGroupID + ", promotionID='" + promotionID + '\'' + ", effectiveDateTime=" + effectiveDateTime
				+ ", expirationDateTime=" + expirationDateTime + ", operatorDisplayName='" + operatorDisplayName + '\'' + ", customerDisplayName='" + customerDisplayName + '\''
				+ ", receiptPrinterName='" + receiptPrinterName + '\'' + ", origin='" + origin + '\'' + ", description='" + description + '\'' + ", promotionTypeID='" + promotionTypeID + '\''
				+ ", internalPromotionID=" + internalPromotionID + ", promotionTexts=" + promotionTexts + '}';
	}
}
