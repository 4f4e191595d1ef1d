package com.zalmevel.workflow.common.entity.formdef;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpContextFieldEntity implements Serializable {

    private String fieldKey;
    private String fieldLabel;
    private String fieldType;
    private long id;
    private String isDetail;
    private long relateFormId;
    private String usageScene;
    private long workflowId;
    private LocalDateTime createTime;
    private long creator;
    private Map<String, Object> otherParams;
    private String tenantKey;
    private LocalDateTime updateTime;
}
