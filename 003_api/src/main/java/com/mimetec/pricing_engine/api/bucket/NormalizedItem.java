package com.mimetec.pricing_engine.api.bucket;

import com.mimetec.pricing_engine.model.KeyDto;
import com.mimetec.pricing_engine.model.ModelApi;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * <pre>
 * Normalized form of a {@link SaleReturnLineItem}.
 *
 * Note that this interface is annotated with @ModelApi and hence it is allowed to be used in FLEX code!
 * </pre>
 *
 * @see RetailTransactionLineItem
 */
@ModelApi
public interface NormalizedItem extends SaleReturnLineItem {

  /**
   * Entity key for the current normalized item record.
   * Besides the Business Unit Group ID, the location is targeted by Retail Transaction ID,
   * the Retail Transaction Line Item and the Sequence Number.
   *
   */
    interface Key extends KeyDto<SaleReturnLineItem> {
         Long getBusinessUnitGroupID();
         void setBusinessUnitGroupID(Long businessUnitGroupID);

         String getTransactionID();
         void setTransactionID(String transactionID);

         Short getRetailTransactionLineItemSequenceNumber();
         void setRetailTransactionLineItemSequenceNumber(Short sequenceNumber);

         Integer getSequenceNumber();
         void setSequenceNumber(Integer sequenceNumber);
    }

    /**
     * Get key of this basket item
     *
     * @return this basket item key
     */
    NormalizedItem.Key getNormalizedItemKey();

    /**
     * Get the key of the original {@link RetailTransactionLineItem}
     *
     * @return
     */
    RetailTransactionLineItem.Key getLineItemKey();

    /**
     * Actual quantity represents the length of the final payload of this item - quantity/(payload unit of measure)
     * @return
     */
    BigDecimal getActualQuantity();
    void setActualQuantity(BigDecimal actualQuantity);

    /**
     * Set link to the original {@link SaleReturnLineItem}
     * @param saleReturnLineItem
     */
    void setLinkedSaleReturnLineItem(SaleReturnLineItem saleReturnLineItem);
    SaleReturnLineItem getLinkedSaleReturnLineItem();

    /**
     * Set the additional attributes of this item
     * @param attributes
     */
    void setAny(List<Object> attributes);
}
