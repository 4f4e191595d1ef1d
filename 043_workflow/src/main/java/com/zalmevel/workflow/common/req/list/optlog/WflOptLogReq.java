/*
 * Serializable request holder for one operation-log entry, pairing the operated object's id and
 * operation type with a map of parameter content; each field is stored and returned by reference,
 * with no validation.
 */
package com.zalmevel.workflow.common.req.list.optlog;

import java.io.Serializable;
import java.util.Map;

public class WflOptLogReq implements Serializable {
    /**
     * 操作对象id
     */
    private String optObjId;

    /**
     * 操作类型
     */
    private String optType;

    /**
     * 参数内容
     */
    private Map<String, Object> optContent;

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    /**
     * Returns the stored map itself rather than a copy, so a caller who edits it also changes this
     * request's content.
     */
    public Map<String, Object> getOptContent() {
        return optContent;
    }

    public void setOptContent(Map<String, Object> optContent) {
        this.optContent = optContent;
    }

    public String getOptObjId() {
        return optObjId;
    }

    public void setOptObjId(String optObjId) {
        this.optObjId = optObjId;
    }
}
