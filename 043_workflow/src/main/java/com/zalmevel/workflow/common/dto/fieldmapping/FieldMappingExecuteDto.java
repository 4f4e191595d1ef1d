/*
 * Holds the inputs of one field mapping run: a target request id, a list of source request ids,
 * the mapping id, the acting user id and a config JSON string.
 */
package com.zalmevel.workflow.common.dto.fieldmapping;

import java.io.Serializable;
import java.util.List;

public class FieldMappingExecuteDto implements Serializable {

    /**
     * These boxed Long ids stay null until set, so an unset id is distinct from a real 0.
     */
    private Long targetRequestId;

    /**
     * A list, unlike the single target id, so several sources can feed one target.
     */
    private List<Long> srcRequestId;

    private Long fieldMappingId;

    private Long userId;

    private String configJson;

    public Long getTargetRequestId() {
        return targetRequestId;
    }

    public void setTargetRequestId(Long targetRequestId) {
        this.targetRequestId = targetRequestId;
    }

    public List<Long> getSrcRequestId() {
        return srcRequestId;
    }

    public void setSrcRequestId(List<Long> srcRequestId) {
        this.srcRequestId = srcRequestId;
    }

    public Long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(Long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }
}
