package com.zalmevel.workflow.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL text helpers for comma-joined id lists.
 */
public class Util {

    /** Largest number of values in one IN (...) group. */
    private static final int IN_GROUP_SIZE = 998;

    /**
     * Turns "1,2,3" into "(column in (1,2,3))", splitting long lists into groups of at most 998
     * values joined with OR for IN (AND for NOT IN). Empty items are skipped; numeric items go in
     * unquoted, others quoted with single quotes doubled.
     */
    public static String getSubINClause(String values, String columnName, String instr) {
        List<String> groups = new ArrayList<>();
        List<String> current = new ArrayList<>();
        String[] items = values == null ? new String[0] : values.split(",");
        for (String item : items) {
            String value = item.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (current.size() >= IN_GROUP_SIZE) {
                groups.add(columnName + " " + instr + " (" + String.join(",", current) + ")");
                current = new ArrayList<>();
            }
            current.add(value.matches("-?\\d+") ? value : "'" + value.replace("'", "''") + "'");
        }
        if (!current.isEmpty()) {
            groups.add(columnName + " " + instr + " (" + String.join(",", current) + ")");
        } else if (groups.isEmpty()) {
            groups.add("in".equalsIgnoreCase(instr) ? "1=0" : "1=1");
        }
        String join = "in".equalsIgnoreCase(instr) ? " OR " : " AND ";
        return "(" + String.join(join, groups) + ")";
    }
}
