package com.zalmevel.workflow.common.dto.list.url;

import java.io.Serializable;

import lombok.Data;

/**
 * 流程页面 url 结果：requestId 为本系统的流程id，异构系统(统一待办)流程为其流程编码。
 */
@Data
public class WflFlowPageUrlResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String requestId;

    private Long userMasterId;

    private boolean ofsFlow;

    private String pcUrl;

    private String appUrl;

    private String adapterUrl;
}
