// Stand-in for the platform's per-thread common context (values the data source layer reads); not this product's code.
package com.zalmevel.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread values that tell the sharding data source which request, time range and table set
 * (recent / all) the current work reads or writes. Values live per thread, so a pooled thread must
 * remove what it set.
 */
public class WeaverCommonContext {

    private static final String KEY_WFC_REQUEST_ID = "wfcRequestId";
    private static final String KEY_WFC_SPARE_TYPE = "wfcSpareType";
    private static final String KEY_WFC_CREATE_TIME = "wfcCreateTime";
    private static final String CONTEXT_WFC_DML_SPARE_TYPE = "wfcDMLSpareType";

    private static final ThreadLocal<WeaverCommonContext> CONTEXT = ThreadLocal.withInitial(WeaverCommonContext::new);

    private final Map<String, Object> values = new HashMap<>();

    public static WeaverCommonContext getCommonContext() {
        return CONTEXT.get();
    }

    public static void setKeyWfcRequestId(String requestId) {
        CONTEXT.get().values.put(KEY_WFC_REQUEST_ID, requestId);
    }

    public static void setKeyWfcSpareType(String spareType) {
        CONTEXT.get().values.put(KEY_WFC_SPARE_TYPE, spareType);
    }

    public static void setKeyWfcCreateTime(String createTime) {
        CONTEXT.get().values.put(KEY_WFC_CREATE_TIME, createTime);
    }

    public static void setContextWfcDMLSpareType(String dmlSpareType) {
        CONTEXT.get().values.put(CONTEXT_WFC_DML_SPARE_TYPE, dmlSpareType);
    }

    public Object getKeyWfcRequestId() {
        return values.get(KEY_WFC_REQUEST_ID);
    }

    public Object getKeyWfcSpareType() {
        return values.get(KEY_WFC_SPARE_TYPE);
    }

    public Object getKeyWfcCreateTime() {
        return values.get(KEY_WFC_CREATE_TIME);
    }

    public Object getContextWfcDMLSpareType() {
        return values.get(CONTEXT_WFC_DML_SPARE_TYPE);
    }

    public void removeKeyWfcRequestId() {
        values.remove(KEY_WFC_REQUEST_ID);
    }

    public void removeKeyWfcSpareType() {
        values.remove(KEY_WFC_SPARE_TYPE);
    }

    public void removeKeyWfcCreateTime() {
        values.remove(KEY_WFC_CREATE_TIME);
    }

    public void removeContextWfcDMLSpareType() {
        values.remove(CONTEXT_WFC_DML_SPARE_TYPE);
    }
}
