package com.zalmevel.workflow.engine.pathset.entity.emailapprove;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import lombok.Data;

/**
 * 邮件审批 - 单个节点的设置: the node (id, name) and its mail content type.
 */
@Data
public class EmailApproveNodeSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The node id. */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private String nodename;

    private int contentType;

    /** Display text of the content type, for the log. */
    private String contenTypeStr;
}
