package com.zalmevel.workflow.common.entity.nodeoperator;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * One error log row of a public operator rule (group): the trigger source that failed and the
 * content (a label key such as "{69410}") shown in the rule's error log list.
 */
@Data
public class OperatorPubGroupLogEntity implements Serializable {

    private long id;
    private long groupId;
    private long sourceId;
    private String content;
    private LocalDateTime createTime;
    private long creator;
    private LocalDateTime updateTime;
    private String tenantKey;
}
