package com.mimetec.pricing_engine.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorException;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * The service's own check before it hands a transaction to an engine.
 */
class DefaultPricingServiceImplTest {

    @Test
    void noTransactionIsRejectedBeforeAnyEngineIsCreated() {
        // no factories set: the check must come before the configuration and the engine are created
        DefaultPricingServiceImpl service = new DefaultPricingServiceImpl();

        // With no factories set, reaching configuration or engine creation would fail in another
        // way, so GKR-100508 shows the null check runs first.
        BusinessErrorException error = assertThrows(BusinessErrorException.class,
                () -> service.calculateTransaction(null, new HashMap<>(), null));

        // GKR-100508 "Not existing or unknown"
        assertEquals("GKR-100508", error.getErrorID());
    }
}
