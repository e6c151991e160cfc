/*
 * Holds one parameter of an external action as a string ID and a string value.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface ExternalActionParameterSO extends ModelDto {

	String getParameterID();

	void setParameterID( String parameterID );

	String getParameterValue();

	void setParameterValue( String parameterValue );

}
