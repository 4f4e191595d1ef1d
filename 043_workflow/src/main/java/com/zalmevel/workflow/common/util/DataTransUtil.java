package com.zalmevel.workflow.common.util;

import java.math.BigDecimal;

/**
 * Converts loosely typed values (map entries, request parameters, ids) into strings and numbers.
 * A null or unreadable value gives the fallback: "" for strings, -1 for numbers unless the caller
 * passes its own, false for booleans.
 */
public class DataTransUtil {

    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int getIntValue(Object value) {
        return getIntValue(value, -1);
    }

    public static int getIntValue(Object value, int defaultValue) {
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.intValue();
    }

    public static long getLongValue(Object value) {
        return getLongValue(value, -1L);
    }

    public static long getLongValue(Object value, long defaultValue) {
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.longValue();
    }

    public static double getDoubleValue(Object value) {
        return getDoubleValue(value, -1D);
    }

    public static double getDoubleValue(Object value, double defaultValue) {
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.doubleValue();
    }

    public static float getFloatValue(Object value) {
        return getFloatValue(value, -1F);
    }

    public static float getFloatValue(Object value, float defaultValue) {
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.floatValue();
    }

    public static boolean getBooleanValue(Object value) {
        return getBooleanValue(value, false);
    }

    public static boolean getBooleanValue(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = null2String(value).trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }

    private static BigDecimal toNumber(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
