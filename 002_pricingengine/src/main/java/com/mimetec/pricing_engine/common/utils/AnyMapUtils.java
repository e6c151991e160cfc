/*
 * Reads and writes string entries in maps found inside an untyped list.
 */
package com.mimetec.pricing_engine.common.utils;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class AnyMapUtils {

    /**
     * Reads only the first Map element and returns its value even when null; a null or empty list,
     * or one with no maps, gives null.
     */
    public static String extractValue(String key, List<Object> any) {
        if (CollectionUtils.isNotEmpty(any)) {
            for (Object element : any) {
                if (element instanceof Map<?, ?>) {
                    Map<String, String> anyMap = (Map<String, String>) element;
                     return anyMap.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Unlike extractValue, writes into every Map element; if there are no maps, nothing changes.
     */
    public static void setValue(String key, List<Object> any, String value) {
        if (CollectionUtils.isNotEmpty(any)) {
            for (Object element : any) {
                if (element instanceof Map<?, ?>) {
                    Map<String, String> anyMap = (Map<String, String>) element;
                    anyMap.put(key, value);
                }
            }
        }
    }
}
