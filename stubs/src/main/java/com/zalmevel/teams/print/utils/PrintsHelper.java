// Stand-in for the platform's PrintsHelper (com.zalmevel.teams.print.utils); not this product's code.
package com.zalmevel.teams.print.utils;

import com.zalmevel.teams.domain.relevance.SimpleRelevance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Helpers that turn values into their printed form. */
public final class PrintsHelper {

    private PrintsHelper() {
    }

    /** A date(-time) value as printed: its date and time down to the minute ("2024-01-02 10:11:12" gives "2024-01-02 10:11"). */
    public static String conversionFixedDateMap(String dateValue) {
        if (dateValue == null || dateValue.trim().isEmpty()) {
            return "";
        }
        String value = dateValue.trim().replace('T', ' ');
        return value.length() > 16 ? value.substring(0, 16) : value;
    }

    /** The linked objects as print fields: per module of the linked objects, their names joined by commas. */
    public static Map<String, Object> relevanceConversion(List<SimpleRelevance> relevances) {
        Map<String, Object> fields = new HashMap<>();
        if (relevances == null) {
            return fields;
        }
        Map<String, List<SimpleRelevance>> byModule = relevances.stream()
                .filter(r -> r.getTargetModule() != null)
                .collect(Collectors.groupingBy(SimpleRelevance::getTargetModule));
        byModule.forEach((module, list) -> fields.put(module,
                list.stream().map(SimpleRelevance::getTargetName).map(String::valueOf).collect(Collectors.joining(","))));
        return fields;
    }
}
