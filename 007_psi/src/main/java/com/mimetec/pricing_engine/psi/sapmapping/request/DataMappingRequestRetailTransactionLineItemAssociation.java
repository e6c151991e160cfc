/*
 * Builds the association that links one line item to another line item named by its ItemLink. Only
 * the first ItemLink in the list is read. Its value becomes the associated line item's sequence
 * number, the current item's sequence number becomes the target, and the type code is always
 * "LINK". The result is a new one-element list.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItemAssociation;
import com.sap.ppengine.client.dto.ItemBase;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestRetailTransactionLineItemAssociation {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestRetailTransactionLineItemAssociation.class);

	/**
	 * The largest value a Java short can hold. It is checked first so that shortValue below keeps
	 * an accepted positive link unchanged.
	 */
	private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(32767L);

	private final ITransactionFactory transactionFactory;

	public DataMappingRequestRetailTransactionLineItemAssociation(ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	public List<RetailTransactionLineItemAssociation> mapRetailTransactionLineItemAssociation(List<ItemBase.ItemLink> itemLinkList, Short retailTransactionLineItemSequenceNumber, String elementName, Integer sequenceNumber) {
		// An empty list makes get(0) throw IndexOutOfBoundsException, and any links after the
		// first are ignored.
		BigInteger itemLink = itemLinkList.get(0).getValue();
		// Example: 32767 passes and becomes short 32767, while 32768 is rejected with GKR_100501.
		// The error carries the caller's sequenceNumber.
		if (itemLink.compareTo(MAX_SHORT_VALUE) > 0) {
			LOGGER.error("ItemLink is: {}. Expected smallint/short range!", itemLink);
			throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(elementName, "ItemLink", null), new ErrorAssertion(MAX_SHORT_VALUE, itemLink), sequenceNumber);
		}
		RetailTransactionLineItemAssociation retailTransactionLineItemAssociation = transactionFactory.createRetailTransactionLineItemAssociation();
		retailTransactionLineItemAssociation.getKey().setToLineItemSequenceNumber(retailTransactionLineItemSequenceNumber);
		retailTransactionLineItemAssociation.getKey().setLineItemSequenceNumber(itemLink.shortValue());
		retailTransactionLineItemAssociation.getKey().setLineItemAssociationTypeCode("LINK");

		List<RetailTransactionLineItemAssociation> retailTransactionLineItemAssociationList = new ArrayList<>();
		retailTransactionLineItemAssociationList.add(retailTransactionLineItemAssociation);

		LOGGER.debug("Mapped: RetailTransactionLineItemAssociation");
		return retailTransactionLineItemAssociationList;
	}
}
