package com.zalmevel.workflow.common.dto.pathdef.auth;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 权限设置表单: src "maintain" saves the managers of the chosen workflows, src "baseSet" saves the
 * maintenance / statistics / export people of one workflow.
 */
@Data
public class WfpAuthSetFormDTO implements Serializable {

    /**
     * 来源: maintain / baseSet
     */
    private String src;

    /**
     * 是否新建 (set by the service: add = true, edit = false)
     */
    private Boolean isCreate;

    /**
     * 流程id（baseSet）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 流程ids（maintain）
     */
    private List<Long> workflowIds;

    /**
     * 管理者（maintain）
     */
    private List<Map<String, Object>> manager;

    /**
     * 是否包含下级部门
     */
    private int containSubDept;

    /**
     * 可维护人员
     */
    private List<Map<String, Object>> maintenance;

    /**
     * 可统计人员
     */
    private List<Map<String, Object>> statistics;

    /**
     * 可导出人员
     */
    private List<Map<String, Object>> statisticsExport;
}
