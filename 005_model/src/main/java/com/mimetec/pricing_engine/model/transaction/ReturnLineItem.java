/*
 * Declares a type for return line items that adds nothing to TxModelDto.
 */
package com.mimetec.pricing_engine.model.transaction;

@SuppressWarnings("unused")
public interface ReturnLineItem extends TxModelDto {
}
