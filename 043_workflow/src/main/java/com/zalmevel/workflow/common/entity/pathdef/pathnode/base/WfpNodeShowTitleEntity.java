package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 节点显示标题（wfp_node 的 show_title 列）
 */
@Data
public class WfpNodeShowTitleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 节点id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    private String nodeName;
    private String showTitle;
    private LocalDateTime updateTime;
    private String tenantKey;
}
