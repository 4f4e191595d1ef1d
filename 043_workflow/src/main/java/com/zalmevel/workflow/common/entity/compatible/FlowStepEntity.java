package com.zalmevel.workflow.common.entity.compatible;

import lombok.Data;

import java.io.Serializable;

/**
 * A step of a request's flow (history data of the older flow engine), as the form permission checks read it:
 * whether the form is writable at the step and which field permission version applies.
 */
@Data
public class FlowStepEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 步骤id（节点id） */
    private long id;
    /** 流程实例id */
    private long flowRequest;
    /** 步骤类型（start 为创建步骤） */
    private String type;
    /** 是否表单权限可写（> 0 可写） */
    private int formWritable;
    /** 节点字段权限版本号 */
    private long fieldAuthVersion;
    private String tenantKey;
}
