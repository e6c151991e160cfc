/*
 * Holds one text of an external action: a text ID, the text itself and its language as a string.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface ExternalActionTextSO extends ModelDto {

	String getTextID();

	void setTextID( String textID );

	String getText();

	void setText( String text );

	void setLanguage( String language );

	String getLanguage();
}
