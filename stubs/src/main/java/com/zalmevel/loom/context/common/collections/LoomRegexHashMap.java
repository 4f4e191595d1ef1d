// Stand-in for the Loom hook platform's regex-keyed map; not this product's code.
package com.zalmevel.loom.context.common.collections;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Keys may be regular expressions: get() falls back to the first key whose pattern matches. */
public class LoomRegexHashMap<V> extends HashMap<String, V> {

    @Override
    public V get(Object key) {
        V v = super.get(key);
        if (v != null || !(key instanceof String)) {
            return v;
        }
        for (Map.Entry<String, V> e : entrySet()) {
            try {
                if (Pattern.matches(e.getKey(), (String) key)) {
                    return e.getValue();
                }
            } catch (Exception ignored) {
                // key is not a valid pattern
            }
        }
        return null;
    }
}
