package com.zalmevel.workflow.core.api.rest.flow.entity;

import com.zalmevel.teams.domain.comment.Comment;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One request log (signing opinion) of a request: its text, the comment it comes from, when and by whom.
 */
@Data
public class WfcRequestLogDataEntity implements Serializable {

    private String remark;

    private Comment comment;

    private LocalDateTime operateDateTime;

    private Long userId;
}
