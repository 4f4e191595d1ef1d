package com.zalmevel.workflow.common.entity.list.browser;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class WflReqBrowserSuggestVoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer createMonth;
    private LocalDateTime createTime;
    private Long creater;
    private Long creator;
    private Integer dataModule;
    private Integer deleteType;
    private Integer flowStatus;
    private Long id;
    private Integer isLastMonth;
    private Long relateFieldId;
    private Long relateFormId;
    private Long relateWfId;
    private String reqName;
    private Long requestId;
    private String requestMark;
    private String tenantKey;
    private LocalDateTime updateTime;
    private Long workflowId;
}
