/*
 * Groups the data for evaluating a batch of conditions: record ids, a new condition key, a success
 * flag, lists of name-to-id maps, request field values, values keyed by system context and a
 * free-form map. Every reference field starts null and no getter creates it, so callers must set a
 * field before adding to it.
 */
package com.zalmevel.workflow.common.dto.conformance;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NfvBatchConditionDto implements Serializable {
    private long id; // 自增ID
    /**
     * A single id that is kept apart from esbIdMapList; both are stored as given.
     */
    private long esbId;
    private long  conditionKey; // 新条件key值
    private boolean success; // 是否成功
    private List<Map<String, Long>> conditionMapList; // 新的字段Map,字段按照先后顺序组成
    /**
     * Each entry maps a string key to a long id, and the list keeps the order in which the entries
     * were added.
     */
    private List<Map<String, Long>> esbIdMapList;
    private List<WfFieldValueEntity> requestData;
    /**
     * Keyed by SystemContext values, so a context with no entry gives null from Map.get. The
     * getter and setter expose this field as systemContents.
     */
    private Map<SystemContext, WfFieldValueEntity> SystemContents; //  系统变更值
    /**
     * Untyped values, so readers must cast each one to its expected type themselves.
     */
    private Map<String, Object> otherValueParams;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<WfFieldValueEntity> getRequestData() {
        return requestData;
    }

    public void setRequestData(List<WfFieldValueEntity> requestData) {
        this.requestData = requestData;
    }

    public Map<SystemContext, WfFieldValueEntity> getSystemContents() {
        return SystemContents;
    }

    public void setSystemContents(Map<SystemContext, WfFieldValueEntity> systemContents) {
        SystemContents = systemContents;
    }

    public List<Map<String, Long>> getConditionMapList() {
        return conditionMapList;
    }

    public void setConditionMapList(List<Map<String, Long>> conditionMapList) {
        this.conditionMapList = conditionMapList;
    }

    public List<Map<String, Long>> getEsbIdMapList() {
        return esbIdMapList;
    }

    public void setEsbIdMapList(List<Map<String, Long>> esbIdMapList) {
        this.esbIdMapList = esbIdMapList;
    }

    public long getEsbId() {
        return esbId;
    }

    public void setEsbId(long esbId) {
        this.esbId = esbId;
    }

    public Map<String, Object> getOtherValueParams() {
        return otherValueParams;
    }

    public void setOtherValueParams(Map<String, Object> otherValueParams) {
        this.otherValueParams = otherValueParams;
    }
}
