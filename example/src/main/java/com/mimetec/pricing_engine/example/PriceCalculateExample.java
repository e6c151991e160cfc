package com.mimetec.pricing_engine.example;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.mimetec.pricing_engine.psi.configuration.PricingEngineConfiguration;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.service.PromotionPricingService;
import com.sap.ppengine.dataaccess.promotion.InMemoryPromotionService;
import com.sap.ppengine.dataaccess.promotion.PromotionService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the part of the host (SAP's pricing service) and no more: starts the engine's configuration with an
 * in-memory promotion master data service filled from a JSON file, reads a PriceCalculate request from a JSON
 * file, prices it and prints the response as JSON.
 * <p>
 * Arguments: the master data file, the request file, then any number of configuration entries key=value.
 */
public class PriceCalculateExample {

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Arguments: <master data JSON file> <PriceCalculate JSON file> [key=value ...]");
            System.exit(2);
        }
        ObjectMapper mapper = new ObjectMapper()
                .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
                .setSerializationInclusion(Include.NON_EMPTY)
                .enable(SerializationFeature.INDENT_OUTPUT)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        InMemoryPromotionService promotionService = mapper.readValue(new File(args[0]),
                InMemoryPromotionService.class);
        PriceCalculate request = mapper.readValue(new File(args[1]), PriceCalculate.class);
        Map<String, String> configParams = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] entry = args[i].split("=", 2);
            configParams.put(entry[0], entry.length > 1 ? entry[1] : "");
        }

        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.registerBean(PromotionService.class, () -> promotionService);
            context.register(PricingEngineConfiguration.class);
            context.refresh();
            PriceCalculateResponse response = context.getBean(PromotionPricingService.class)
                    .calculate(request, configParams);
            System.out.println(mapper.writeValueAsString(response));
        }
    }
}
