package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A task as the workflow reads it (from the task service), with its creator, owner and sharers.
 */
@Data
public class WeaTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private long taskId;
    private String taskName;
    private Long creator;
    private Long owner;
    private List<Long> shareder;
    private int delete_type;
    private String tenant_key;
}
