package com.zalmevel.workflow.common.entity.core.requestLog;

import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import java.time.LocalDateTime;
import lombok.Data;

import java.io.Serializable;

@Data
public class RequestLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long targetid;

    private String params;
    private String result;
    private String cancelcontext;
    private String redocontext;
    private String totalRuntime;
    private long id;
    private String targetname;
    private long operator;
    private FlowOperateSourceEnum flowOperateSource;
    private String operatorName;
    private long nodeid;
    private String operatetype;
    private LocalDateTime date;
    private String clientip;
    private String serverip;
    private long workflowid;
    private String operatetypename;
}
