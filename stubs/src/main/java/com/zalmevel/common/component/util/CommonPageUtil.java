// Stand-in for the platform's table component (page sizes chosen by users); not this product's code.
package com.zalmevel.common.component.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Page sizes kept per page uid (and per user of a form page); 0 when none was chosen. */
public class CommonPageUtil {
    private static final Map<String, Integer> SIZES = new ConcurrentHashMap<>();

    public static void setPageSize(String pageUid, int size) {
        SIZES.put(pageUid, size);
    }

    public static void setPageSizeForm(String pageUid, long userId, String tenantKey, int size) {
        SIZES.put(pageUid + "|" + userId + "|" + tenantKey, size);
    }

    public static int getPageSize(String pageUid) {
        return SIZES.getOrDefault(String.valueOf(pageUid), 0);
    }

    public static int getPageSizeForm(String pageUid, long userId, String tenantKey) {
        return SIZES.getOrDefault(pageUid + "|" + userId + "|" + tenantKey, 0);
    }
}
