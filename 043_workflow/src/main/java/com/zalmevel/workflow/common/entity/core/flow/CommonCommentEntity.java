package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class CommonCommentEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private Long creator;
    private Integer dataSrc;
    private Integer deleteType;
    private Integer frequency;
    private String tenantKey;
    private Long userId;
    private Long id;
    /** The phrase itself. */
    private String content;
}
