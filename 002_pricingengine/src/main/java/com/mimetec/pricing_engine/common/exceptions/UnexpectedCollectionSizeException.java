/*
 * Checked exception raised with a message and the collection whose size was not the one expected,
 * so a handler can inspect the offending elements.
 */
package com.mimetec.pricing_engine.common.exceptions;

import java.util.Collection;

public class UnexpectedCollectionSizeException extends Exception {
    private static final long serialVersionUID = -578946024682545780L;
    /**
     * Marked transient, so the collection is not serialized and is null after deserialization.
     */
    private final transient Collection<?> originalCollection;

    public UnexpectedCollectionSizeException(String message, Collection<?> originalCollection) {
        super(message);
        this.originalCollection = originalCollection;
    }

    public Collection getOriginalCollection() {
        return originalCollection;
    }
}
