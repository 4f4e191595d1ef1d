package com.zalmevel.workflow.common.entity.formdef;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * Relation of a workflow node to the form layout it shows.
 */
@Data
public class WfpNodeLayoutRelate implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;

    private int deleteType;

    private long workflowId;

    private Long nodeId;

    private long layoutId;

    private long relateFormId;

    private int enable;

    private String terminalType;

    /** kind of layout of the relation (e.g. PC or mobile), as the node layout settings pass it */
    private Integer layoutType;
}
