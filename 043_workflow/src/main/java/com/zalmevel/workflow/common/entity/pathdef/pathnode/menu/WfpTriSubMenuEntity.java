package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import lombok.Data;
import java.time.LocalDateTime;

import java.io.Serializable;

/**
 * The node menu (button) that triggers a manual sub-workflow setting.
 */
@Data
public class WfpTriSubMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long workflowId;
    private long nodeId;
    private long subwfsetid;
    private long menuid;
    private int menuOrderId;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private String tenantKey;

    private int archiveTriSubWf;
    private int doneTriSubWf;
}
