/*
 * Converts the merchandise hierarchy entries of a pricing request into hierarchy-group records
 * attached to one sale/return line item. The public method fetches or creates the item's group
 * list. For each entry, a helper creates a record through the transaction factory, copies the
 * item's key parts into it, then validates and sets the group ID and its qualifier. A length check
 * that fails throws a business exception carrying the line's sequence number, which stops the
 * mapping partway through the loop. The list is written back to the item only after every entry
 * has been mapped.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.sap.ppengine.client.dto.MerchandiseHierarchyCommonData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestMerchandiseHierarchyGroup {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(DataMappingRequestMerchandiseHierarchyGroup.class);

	private final ITransactionFactory transactionFactory;

	public DataMappingRequestMerchandiseHierarchyGroup(
			ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	public void mapMerchandiseHierarchyCommonData(
			List<MerchandiseHierarchyCommonData> merchandiseHierarchyList,
			SaleReturnLineItem saleReturnLineItem) {
		// A null or empty input returns at once and leaves the line item untouched, including a
		// null group list on it.
		if (merchandiseHierarchyList == null || merchandiseHierarchyList.isEmpty()) {
			return;
		}

		// Computed once before the loop and possibly null; it is used only to tag a validation
		// exception with the line it came from.
		Integer listItemSequenceNumber = getListItemSequenceNumber(
				saleReturnLineItem);
		List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList =
				saleReturnLineItem.getSaleReturnLineItemMerchandiseHierarchyGroupList();

		// A missing list is created here but attached to the item only after the loop, so if any
		// entry fails validation this new list is never set on the item.
		if (saleReturnLineItemMerchandiseHierarchyGroupList == null) {
			saleReturnLineItemMerchandiseHierarchyGroupList = new ArrayList<>();
		}

		for (MerchandiseHierarchyCommonData mhg : merchandiseHierarchyList) {
			mapMerchandiseHierarchyCommonData(saleReturnLineItem, listItemSequenceNumber, saleReturnLineItemMerchandiseHierarchyGroupList, mhg);
		}

		saleReturnLineItem.setSaleReturnLineItemMerchandiseHierarchyGroupList(saleReturnLineItemMerchandiseHierarchyGroupList);
	}

	private void mapMerchandiseHierarchyCommonData(
			SaleReturnLineItem saleReturnLineItem, Integer listItemSequenceNumber,
			List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList,
			MerchandiseHierarchyCommonData mhg) {

		SaleReturnLineItemMerchandiseHierarchyGroup saleReturnLineItemMerchandiseHierarchyGroup =
				transactionFactory.createSaleReturnLineItemMerchandiseHierarchyGroup();
		// The key parts are copied first; the group ID and qualifier are then set on the same key
		// object, with getValue becoming the group ID and getID the qualifier.
		mapKey(saleReturnLineItemMerchandiseHierarchyGroup, saleReturnLineItem);

		String mainMerchandiseHierarchyGroupID = mhg.getValue();
		mapMainMerchandiseHierarchyGroupID(mainMerchandiseHierarchyGroupID,
				saleReturnLineItemMerchandiseHierarchyGroup, listItemSequenceNumber);

		String mainMerchandiseHierarchyGroupIDQualifier = mhg.getID();
		mapMainMerchandiseHierarchyGroupIDQualifier(mainMerchandiseHierarchyGroupIDQualifier,
				saleReturnLineItemMerchandiseHierarchyGroup, listItemSequenceNumber);

		LOGGER.debug("Mapped MerchandiseHierarchy");
		// Skips a record the list already holds, as judged by the group type's equals, so a
		// repeated request entry or one already on the item is not added again.
		if (!saleReturnLineItemMerchandiseHierarchyGroupList
				.contains(saleReturnLineItemMerchandiseHierarchyGroup)) {
			saleReturnLineItemMerchandiseHierarchyGroupList
					.add(saleReturnLineItemMerchandiseHierarchyGroup);
		}
	}

	/**
	 * Returns the line's sequence number as an Integer, or null when the key or its sequence
	 * number is absent.
	 */
	private Integer getListItemSequenceNumber(SaleReturnLineItem saleReturnLineItem) {
		Integer listItemSequenceNumber = null;

		if (saleReturnLineItem.getKey() != null
				&& saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
			listItemSequenceNumber = saleReturnLineItem.getKey()
					.getRetailTransactionLineItemSequenceNumber().intValue();
		}
		return listItemSequenceNumber;
	}

	/**
	 * Copies the three identifying parts of the line item's key so the record is tied to that
	 * line; the group ID and qualifier set afterwards complete the key.
	 */
	private void mapKey(
			SaleReturnLineItemMerchandiseHierarchyGroup saleReturnLineItemMerchandiseHierarchyGroup,
			SaleReturnLineItem saleReturnLineItem) {
		saleReturnLineItemMerchandiseHierarchyGroup.getKey()
				.setRetailTransactionLineItemSequenceNumber(
						saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
		saleReturnLineItemMerchandiseHierarchyGroup.getKey()
				.setTransactionID(saleReturnLineItem.getKey().getTransactionID());
		saleReturnLineItemMerchandiseHierarchyGroup.getKey()
				.setBusinessUnitGroupID(saleReturnLineItem.getKey().getBusinessUnitGroupID());
	}

	private void mapMainMerchandiseHierarchyGroupID(String mainMerchandiseHierarchyGroupID,
			SaleReturnLineItemMerchandiseHierarchyGroup saleReturnLineItemMerchandiseHierarchyGroup,
			Integer listItemSequenceNumber) {
		// Up to 30 characters, inclusive, is accepted; a 31-character ID is logged and throws
		// GKR_100501 with the expected and actual lengths.
		if (mainMerchandiseHierarchyGroupID.length() <= 30) {
			saleReturnLineItemMerchandiseHierarchyGroup.getKey()
					.setMerchandiseHierarchyGroupID(mainMerchandiseHierarchyGroupID);
		} else {
			LOGGER.error("MerchandiseHierarchyGroupID (ARTS: LineItemBase.MerchandiseHierarchy) length is: {}. Expected max. {} characters!",
					mainMerchandiseHierarchyGroupID.length(), 30);
			throw BusinessErrorCodes.GKR_100501.createException(
					new ElementInfo("LineItem", "MerchandiseHierarchyGroupId", null),
					new ErrorAssertion("max. length: 30",
							"length: " + mainMerchandiseHierarchyGroupID.length()),
					listItemSequenceNumber);
		}
	}

	private void mapMainMerchandiseHierarchyGroupIDQualifier(
			String mainMerchandiseHierarchyGroupIDQualifier,
			SaleReturnLineItemMerchandiseHierarchyGroup saleReturnLineItemMerchandiseHierarchyGroup,
			Integer listItemSequenceNumber) {
		// The qualifier limit is 4 characters, inclusive; for example, a length of 5 throws
		// GKR_100501 naming the MerchandiseHierarchy element.
		if (mainMerchandiseHierarchyGroupIDQualifier.length() <= 4) {
			saleReturnLineItemMerchandiseHierarchyGroup.getKey()
					.setMerchandiseHierarchyGroupIDQualifier(
							mainMerchandiseHierarchyGroupIDQualifier);
		} else {
			LOGGER.error("merchandiseHierarchyGroupIDQualifier (ARTS: LineItemBase.MerchandiseHierarchy.ID) lenght is: {}. Expected max. {} characters!",
					mainMerchandiseHierarchyGroupIDQualifier.length(), 4);
			throw BusinessErrorCodes.GKR_100501.createException(
					new ElementInfo("MerchandiseHierarchy", "MerchandiseHierarchyGroupIdQualifier",
							null),
					new ErrorAssertion("max. length: 4",
							"length: " + mainMerchandiseHierarchyGroupIDQualifier.length()),
					listItemSequenceNumber);
		}
	}
}
