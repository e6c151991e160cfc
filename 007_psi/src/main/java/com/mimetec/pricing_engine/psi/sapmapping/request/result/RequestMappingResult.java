/*
 * Mutable holder for values collected while a request is mapped: unique coupon numbers, manual
 * trigger sequence numbers for the transaction and per sale/return line item, line item sequence
 * numbers already handled, the requested API version and a rounding rule. Every getter returns the
 * stored collection itself, so callers fill it in place. Each setter swaps in a new reference, and
 * later getters return that reference instead.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request.result;

import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.sap.ppengine.client.dto.RoundingRuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestMappingResult {

	/**
	 * ArrayList accepts duplicates, so keeping these coupon numbers unique is up to the code that
	 * adds to the list.
	 */
	private List<String> couponNumberUniqueList = new ArrayList<String>();
	private List<Short> mappedTransactionManualTriggerSequenceNumbers = new ArrayList<Short>();
	
	/**
	 * Keyed by a Short, each entry holds a list of manual trigger sequence numbers. Unlike the
	 * other fields it has package access, so classes in this package can reach it without the
	 * accessor.
	 */
	Map<Short, List<Short>> saleReturnLineItemManualTriggerSequenceNumbers = new HashMap<Short, List<Short>>();
	
	private List<Short> alreadyMappedLineItemSequenceNumbers = new ArrayList<Short>();
	/**
	 * Defaults to API_VERSION_1 until setRequestedAPIVersion changes it.
	 */
	private int requestedAPIVersion = ConfigConstants.API_VERSION_1;

	//Rounding Rule
	private RoundingRuleType roundingRuleType = null;

    public List<String> getCouponNumberUniqueList() {
        return couponNumberUniqueList;
    }

    public void setCouponNumberUniqueList(List<String> couponNumberUniqueList) {
        this.couponNumberUniqueList = couponNumberUniqueList;
    }
    
    public List<Short> getMappedTransactionManualTriggerSequenceNumbers() {
		return mappedTransactionManualTriggerSequenceNumbers;
	}

	public void setMappedTransactionManualTriggerSequenceNumbers(List<Short> mappedManualTriggerSequenceNumbers) {
		this.mappedTransactionManualTriggerSequenceNumbers = mappedManualTriggerSequenceNumbers;
	}

	public List<Short> getAlreadyMappedLineItemSequenceNumbers() {
		return alreadyMappedLineItemSequenceNumbers;
	}

	public void setAlreadyMappedLineItemSequenceNumbers(List<Short> alreadyMappedLineItemSequenceNumbers) {
		this.alreadyMappedLineItemSequenceNumbers = alreadyMappedLineItemSequenceNumbers;
	}
	
	public int getRequestedAPIVersion() {
		return requestedAPIVersion;
	}

	public void setRequestedAPIVersion(int requestedAPIVersion) {
		this.requestedAPIVersion = requestedAPIVersion;
	}

	/**
	 * @return the saleReturnLineItemManualTriggerSequenceNumbers
	 */
	public Map<Short, List<Short>> getSaleReturnLineItemManualTriggerSequenceNumbers() {
		return saleReturnLineItemManualTriggerSequenceNumbers;
	}

	/**
	 * @param saleReturnLineItemManualTriggerSequenceNumbers the saleReturnLineItemManualTriggerSequenceNumbers to set
	 */
	public void setSaleReturnLineItemManualTriggerSequenceNumbers(
			Map<Short, List<Short>> saleReturnLineItemManualTriggerSequenceNumbers) {
		this.saleReturnLineItemManualTriggerSequenceNumbers = saleReturnLineItemManualTriggerSequenceNumbers;
	}

	/**
	 * Returns null until setRoundingRuleType has been called, so callers must handle a missing
	 * rule.
	 */
	public RoundingRuleType getRoundingRuleType() {
		return roundingRuleType;
	}

	public void setRoundingRuleType(RoundingRuleType roundingRuleType) {
		this.roundingRuleType = roundingRuleType;
	}

}
