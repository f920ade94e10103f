/*
 * A parameter store that allows several values per key. Each key maps to an insertion-ordered map
 * of values indexed by a counter shared by all keys. put accepts only scalar values and, when
 * maxCount is set, caps the total number of puts. getValue returns the first value of a key as a
 * String and "" when the key is missing.
 */
package com.ralvato.hlqzww.common.scheme.support;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlParams {

    /**
     * A null key is ignored and not counted. Non-scalar values throw IllegalArgumentException,
     * even though only IllegalStateException is declared.
     */
    public void put(String key, Object value) throws IllegalStateException {

        if (key == null) {
            return;
        }

        if (!isPrimitive(value)) {
            throw new IllegalArgumentException("Please use value which is primitive type like: String,Integer,Long and so on. But not Collection !");
        }

        // The count is raised before the check, so the failing put is counted too; with maxCount
        // 2, the third put throws and count stays at 3.
        count++;
        int maxCount = getMaxCount();
        if (maxCount > -1 && count > maxCount) {
            throw new IllegalStateException("parameters.maxCountFail: " + maxCount);
        }

        Map<Integer, Object> _values = values.get(key);
        if (_values == null) {
            _values = new LinkedHashMap<Integer, Object>(1);
            values.put(key, _values);
        }

        // index is shared across keys: put("a",1), put("b",2), put("a",3) gives a={0:1,2:3} and
        // b={1:2}. A null value is stored as "".
        _values.put(index++, value == null ? "" : value);
    }

    private boolean isPrimitive(Object value) {
        if (value == null || value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Boolean || value instanceof Float || value instanceof Double || value instanceof Character || value instanceof Byte || value instanceof Short) {
            return true;
        }
        return false;
    }

    public String[] getValues(String key) {
        Map<Integer, Object> _values = values.get(key);
        if (_values == null) {
            // Returns null for a key never put, whereas getValue returns "".
            return null;
        }
        String[] strings = new String[_values.size()];
        int i = 0;
        for (Object value : _values.values()) {
            strings[i++] = value.toString();
        }
        return strings;
    }

    public String getValue(String key) {
        String value = "";
        Map<Integer, Object> _values = values.get(key);
        if (_values != null) {
            if (_values.size() == 0) {
                value = "";
            } else {
                value =  _values.values().iterator().next().toString();
                // A stored value whose text is "null" is also reported as "".
                if(value == null || "null".equals(value)){
                    value = "";
                }
            }
        }
        return value;
    }

    public Set<String> getKeys() {
        // A live view of the key set, in first-insertion order.
        return values.keySet();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private final Map<String, Map<Integer, Object>> values = new LinkedHashMap<String, Map<Integer, Object>>();
    /**
     * -1 means no limit on the number of puts.
     */
    private int maxCount = -1;
    private int count = 0;
    private int index = 0;
}
