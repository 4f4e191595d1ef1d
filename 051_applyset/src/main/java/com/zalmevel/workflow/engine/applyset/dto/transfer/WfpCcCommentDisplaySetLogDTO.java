package com.zalmevel.workflow.engine.applyset.dto.transfer;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class WfpCcCommentDisplaySetLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
