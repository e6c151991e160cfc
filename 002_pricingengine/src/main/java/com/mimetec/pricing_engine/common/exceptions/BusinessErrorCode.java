/*
 * Contract for a serializable business error: an id, a description, its language, and the severity
 * as both text and an enum.
 */
package com.mimetec.pricing_engine.common.exceptions;

import java.io.Serializable;

public interface BusinessErrorCode extends Serializable
{
    public String getErrorID();
    public String getErrorDescription();
    public String getErrorSeverity();
    public BusinessErrorSeverity getErrorSeverityCode();
    public String getErrorLanguage();
}
