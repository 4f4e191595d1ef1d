package com.zalmevel.workflow.common.entity.formdef;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataEntity implements Serializable {

    private long dataId;
    private int deleteType;
    private long relateFormId;
    private long requestId;
    private LocalDateTime createTime;
    private long creator;
    private long id;
    private String tenantKey;
    private long workflowId;
}
