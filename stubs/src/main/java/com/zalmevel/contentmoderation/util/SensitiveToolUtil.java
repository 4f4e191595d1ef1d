// Stand-in for the platform content-moderation sensitive word check; not this product's code.
package com.zalmevel.contentmoderation.util;

import com.zalmevel.contentmoderation.dto.CheckToolParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks texts against the tenant's sensitive words (kept in this process; none unless set).
 * For each key the result holds the text with every found word masked by '*', and, when words
 * were found, KEY_sensitiveWords = the found words joined by ",".
 */
public final class SensitiveToolUtil {

    /** Sensitive words by tenant key. */
    public static final Map<String, Set<String>> SENSITIVE_WORDS = new ConcurrentHashMap<>();

    private SensitiveToolUtil() {
    }

    public static Map<String, String> checkMap(CheckToolParam param) {
        Map<String, String> result = new HashMap<>();
        if (param == null || param.getContentMap() == null) {
            return result;
        }
        Set<String> words = SENSITIVE_WORDS.getOrDefault(param.getTenantKey(), Collections.emptySet());
        for (Map.Entry<String, String> entry : param.getContentMap().entrySet()) {
            String text = entry.getValue();
            List<String> found = new ArrayList<>();
            if (text != null) {
                for (String word : words) {
                    if (word != null && !word.isEmpty() && text.contains(word)) {
                        found.add(word);
                        text = text.replace(word, "*".repeat(word.length()));
                    }
                }
            }
            result.put(entry.getKey(), text);
            if (!found.isEmpty()) {
                result.put(entry.getKey() + "_sensitiveWords", String.join(",", found));
            }
        }
        return result;
    }
}
