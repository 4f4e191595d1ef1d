package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 机器人节点 邮件指令配置（RPC 出参）
 */
@Data
public class WfpNodeRobotEmailSetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /** 邮件地址类型：0 固定值，1 表单字段 */
    private int emailAddressType;
    /** 邮件地址固定值 */
    private String emailAddress;
    /** 邮件地址变量值（表单字段/上下文 id） */
    private List<Long> emailFormField;
    /** 流转条件 */
    private int flowCondition;
}
