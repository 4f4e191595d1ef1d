package com.zalmevel.workflow.common.dto.pathdef.auth;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 移动端权限设置表单
 */
@Data
public class WfpMobileAuthSetFormDTO implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 是否包含下级部门
     */
    private int containSubDept;

    /**
     * 可统计人员
     */
    private List<Map<String, Object>> statistics;

    /**
     * 可维护人员
     */
    private List<Map<String, Object>> maintenance;

    /**
     * 可导出人员
     */
    private List<Map<String, Object>> output;
}
