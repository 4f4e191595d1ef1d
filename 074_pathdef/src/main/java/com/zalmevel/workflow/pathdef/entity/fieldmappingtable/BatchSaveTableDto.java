/*
 * Serializable input for a batch save of field-mapping tables between a source and a target
 * workflow, for one user and a trigger source string. groupFormDataMap holds a list of row maps
 * for each groupFormId key, and groupFormIdRefMap maps a groupFormRef key to a string. The no-arg
 * constructor sets nothing, so every field reads null until its setter runs.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BatchSaveTableDto implements Serializable {

    public BatchSaveTableDto() {
    }

    private Long srcWorkflowId;
    private Long targetWorkflowId;
    /**
     * Kept as a raw string here, whereas FmTableFieldInfoDto holds the trigger source as a
     * FmTriggerSourceEnum.
     */
    private String source; // 获取源触发来源
    private Long userId;

    /**
     * Each list entry is one row held as a string-keyed map of objects, and the outer key strings
     * are groupFormId values.
     */
    private Map<String, List<Map<String, Object>>> groupFormDataMap;// key：groupFormId
    /**
     * BatchSaveTableResultDto carries a map of exactly this shape.
     */
    private Map<String, String> groupFormIdRefMap;// key：groupFormRef

    public Long getSrcWorkflowId() {
        return srcWorkflowId;
    }

    public void setSrcWorkflowId(Long srcWorkflowId) {
        this.srcWorkflowId = srcWorkflowId;
    }

    public Long getTargetWorkflowId() {
        return targetWorkflowId;
    }

    public void setTargetWorkflowId(Long targetWorkflowId) {
        this.targetWorkflowId = targetWorkflowId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Map<String, List<Map<String, Object>>> getGroupFormDataMap() {
        return groupFormDataMap;
    }

    public void setGroupFormDataMap(Map<String, List<Map<String, Object>>> groupFormDataMap) {
        this.groupFormDataMap = groupFormDataMap;
    }

    public Map<String, String> getGroupFormIdRefMap() {
        return groupFormIdRefMap;
    }

    public void setGroupFormIdRefMap(Map<String, String> groupFormIdRefMap) {
        this.groupFormIdRefMap = groupFormIdRefMap;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
