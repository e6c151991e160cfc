/*
 * Severity levels a business error can carry; Error is the only one.
 */
package com.mimetec.pricing_engine.common.exceptions;

public enum BusinessErrorSeverity
{
    Error
}
