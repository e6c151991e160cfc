package com.mimetec.pricing_engine.common.impl.logging;

import org.slf4j.Logger;

/**
 * Secure logger implementation.
 *
 */
public class SecureLogger {

    /** The Constant NEW_LINE_REPLACEMENT. */
    private static final String NEW_LINE_REPLACEMENT = "_";

    /**
     * Instantiates a new secure logger.
     */
    private SecureLogger() {
    }

    /**
     * Log message and params as debug.
     *
     * @param logger
     *            the logger
     * @param msg
     *            the msg
     * @param params
     *            the params
     */
    public static final void debug(final Logger logger, final String msg, final Object... params) {
        // The level check comes first, so parameters are only sanitized when the entry will be
        // written. The msg pattern itself is passed through unchanged.
        if (logger.isDebugEnabled()) {
            logger.debug(msg, sanitizeLogParams(params));
        }
    }

    /**
     * Log message and params as trace.
     *
     * @param logger
     *            the logger
     * @param msg
     *            the msg
     * @param params
     *            the params
     */
    public static final void trace(final Logger logger, final String msg, final Object... params) {
        if (logger.isTraceEnabled()) {
            logger.trace(msg, sanitizeLogParams(params));
        }
    }

    /**
     * Log message and params as info.
     *
     * @param logger
     *            the logger
     * @param msg
     *            the msg
     * @param params
     *            the params
     */
    public static final void info(final Logger logger, final String msg, final Object... params) {
        if (logger.isInfoEnabled()) {
            logger.info(msg, sanitizeLogParams(params));
        }
    }

    /**
     * Log message and params as warning.
     *
     * @param logger
     *            the logger
     * @param msg
     *            the msg
     * @param params
     *            the params
     */
    public static final void warn(final Logger logger, final String msg, final Object... params) {
        if (logger.isWarnEnabled()) {
            logger.warn(msg, sanitizeLogParams(params));
        }
    }

    /**
     * Log message and params as error.
     *
     * @param logger
     *            the logger
     * @param msg
     *            the msg
     * @param params
     *            the params
     */
    public static final void error(final Logger logger, final String msg, final Object... params) {
        if (logger.isErrorEnabled()) {
            logger.error(msg, sanitizeLogParams(params));
        }
    }

    /**
     * Sanitize log parameters to ensure no parameter contains malicious input data.
     *
     * @param params
     *            the params
     * @return the object[]
     */
    public static Object[] sanitizeLogParams(final Object... params) {
        if (params != null) {
            // This fills a new array, and the caller's array is never modified.
            Object[] sanitizedParams = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                // Only a Throwable in the last slot is kept as is, because SLF4J reads a trailing
                // Throwable as the exception and logs its stack trace. Turned into a string, it
                // would lose the trace. A Throwable anywhere else is sanitized like any value.
                sanitizedParams[i] = (i == params.length - 1 && params[i] instanceof Throwable) ? params[i]
                        : sanitizeLogParam(params[i]);
            }
            return sanitizedParams;
        }
        return params;
    }

    /**
     * Sanitize log parameter to ensure it does not contain malicious input data.
     *
     * @param param
     *            the log param to sanitize
     * @return the sanitized log parameter
     */
    public static String sanitizeLogParam(final Object param) {
        if (param != null) {
            return sanitizeLogString(param.toString());
        }
        // A null parameter stays null, so SLF4J still prints "null" for it.
        return null;
    }

    /**
     * Sanitize log string to eliminate line break characters.
     *
     * @param message
     *            the message
     * @return the string
     */
    public static String sanitizeLogString(final String message) {
        // Both LF and CR become '_', so a value can never start a new log line. "a\r\nb" becomes
        // "a__b". Only the first character of the replacement constant is used. A null message
        // throws, so callers must pass non-null.
        return message.replace('\n', NEW_LINE_REPLACEMENT.charAt(0)).replace('\r', NEW_LINE_REPLACEMENT.charAt(0));
    }
}
