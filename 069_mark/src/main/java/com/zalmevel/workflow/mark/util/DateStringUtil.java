/*
 * Static string helpers that strip ordinary and full-width (U+3000) spaces from both ends, sort a
 * comma-separated id list numerically or lexically (optionally adding a suffix to each id), and
 * drop trailing zeros from a decimal string. The methods are independent and share no state. On
 * null or empty input the trimming and sorting methods return an empty string.
 */
package com.zalmevel.workflow.mark.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DateStringUtil {
    public static String trimSpace(String textContent) {
        String afterTrim = "";
        if (StringUtils.isEmpty(textContent)) {
            return afterTrim;
        }
        afterTrim = textContent.trim();
        // String.trim only removes characters up to U+0020, so U+3000 is removed one character at
        // a time, with a trim after each. For example, a space, U+3000, a space, then "ab" and
        // U+3000 becomes "ab".
        while (afterTrim.startsWith("\u3000")) {
            afterTrim = afterTrim.substring(1, afterTrim.length()).trim();
        }
        while (afterTrim.endsWith("\u3000")) {
            afterTrim = afterTrim.substring(0, afterTrim.length() - 1).trim();
        }
        return afterTrim;
    }

    /**
     * 获取升序数据ID（按数值排序，解析失败时原样返回）
     *
     * @param idValues
     * @return
     */
    public static String orderListIdAsc(String idValues) {
        if (StringUtils.isEmpty(idValues)) {
            return "";
        }
        try {
            // A lone comma splits to zero elements and reaches the final empty branch. A single
            // element is returned as written, without being parsed.
            List<String> stringIdList = Arrays.asList(idValues.split(","));
            if (stringIdList.size() == 1) {
                return stringIdList.get(0);
            } else if (stringIdList.size() > 0) {
                // Any entry that is not a plain long, including one with spaces, throws here, and
                // the catch returns the input unchanged. For example, "10,2,33" becomes "2,10,33",
                // while "10, 2" comes back as given.
                List<Long> collectIdList = stringIdList.stream().map(item -> Long.parseLong(item)).collect(Collectors.toList());
                Collections.sort(collectIdList, new Comparator<Long>() {
                    @Override
                    public int compare(Long o1, Long o2) {

                        return Long.compare(o1, o2);
                    }
                });

                return collectIdList.stream().map(item -> String.valueOf(item)).collect(Collectors.joining(","));
            } else {
                return "";
            }
        } catch (Exception e) {
        }
        return idValues;
    }

    /**
     * 获取升序数据DetailID（按字符串排序）
     *
     * @param idValues
     * @return
     */
    public static String orderListStringIdAsc(String idValues) {
        if (StringUtils.isEmpty(idValues)) {
            return "";
        }
        try {
            List<String> stringIdList = Arrays.asList(idValues.split(","));
            if (stringIdList.size() == 1) {
                return stringIdList.get(0);
            } else if (stringIdList.size() > 0) {
                // Arrays.asList is fixed-size but supports set, so sorting it in place works. The
                // order is lexical, so "10,2,33" stays "10,2,33" and "b,a" becomes "a,b".
                Collections.sort(stringIdList, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                return stringIdList.stream().map(item -> String.valueOf(item)).collect(Collectors.joining(","));
            } else {
                return "";
            }
        } catch (Exception e) {
        }
        return idValues;
    }

    /**
     * 按数值升序排列ID，并在每一项后追加afterIndex
     *
     * @param idValues
     * @param afterIndex
     * @return
     */
    public static String orderListIdAsc(String idValues, String afterIndex) {
        if (StringUtils.isEmpty(idValues)) {
            return "";
        }
        List<String> stringIdList = Arrays.asList(idValues.split(","));
        if (stringIdList.size() == 1) {
            return stringIdList.get(0) + afterIndex;
        } else if (stringIdList.size() > 0) {
            // Unlike the one-argument overload, there is no catch here: a non-numeric entry throws
            // NumberFormatException to the caller. For example, "3,1" with suffix "_a" gives
            // "1_a,3_a", and a null suffix is written as the text "null".
            List<Long> collectIdList = stringIdList.stream().map(item -> Long.parseLong(item)).collect(Collectors.toList());
            Collections.sort(collectIdList, new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {

                    return Long.compare(o1, o2);
                }
            });
             return collectIdList.stream().map(item -> item + afterIndex).collect(Collectors.joining(","));
        } else {
            return "";
        }
    }

    public static String exceptZero(String number) {
        try {
            // Null, empty or non-numeric text throws here, and the catch returns the input
            // unchanged.
            BigDecimal value = new BigDecimal(number);
            BigDecimal noZeros = value.stripTrailingZeros();
            // toPlainString avoids exponent notation after stripping: "1.500" becomes "1.5", and
            // "100" stays "100" rather than "1E+2".
            number = noZeros.toPlainString();
            return number;
        } catch (Exception e) {
            return number;
        }
    }

}
