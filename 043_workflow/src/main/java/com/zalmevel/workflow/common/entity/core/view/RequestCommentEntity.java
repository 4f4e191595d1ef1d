package com.zalmevel.workflow.common.entity.core.view;


import java.util.List;
import lombok.Data;

@Data
public class RequestCommentEntity {

    private long id;
    private long requestId;
    private long workflowId;
    private List<Object> flowStatus;
    private String requestName;
}
