/*
 * Keeps named lists of arbitrary objects in a string-keyed HashMap so that lookups never return
 * null. Both put and get substitute a fresh empty list where no usable list exists, and
 * getEntrySet hands out the map's live entries.
 */
package com.mimetec.pricing_engine.model_default.defaultDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AnyMappingExtensionDTO {

  private Map<String, List<Object>> anyListsMap = new HashMap<>();

  public void put(String anyFieldKey, List<Object> anyValueList) {
    if (anyValueList != null && !anyValueList.isEmpty()) {
      anyListsMap.put(anyFieldKey, anyValueList);
    }
    else {
      anyListsMap.put(anyFieldKey, new ArrayList<>());
    }
  }

  public List<Object> get(String anyFieldKey) {
    // A plain read therefore adds the key, so afterwards it shows up in getEntrySet and in
    // toString as key=0.
    if (!anyListsMap.containsKey(anyFieldKey)) {
      anyListsMap.put(anyFieldKey, new ArrayList<>());
    }
    return anyListsMap.get(anyFieldKey);
  }

  public Set<Entry<String, List<Object>>> getEntrySet() {
    return anyListsMap.entrySet();
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("AnyMappingExtensionDTO[");
    for (Entry<String, List<Object>> entry : anyListsMap.entrySet()) {
      sb.append('[');
      sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? 0 : entry.getValue().size());
      sb.append(']');
    }
    sb.append(']');
    return sb.toString();
  }
}
