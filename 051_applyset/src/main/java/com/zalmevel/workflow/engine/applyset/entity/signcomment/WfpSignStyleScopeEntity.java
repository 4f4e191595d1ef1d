package com.zalmevel.workflow.engine.applyset.entity.signcomment;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * One row of wfp_signstyle_scope: an application range of sign / comment styles (default or custom) for a client type.
 */
@Data
public class WfpSignStyleScopeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String tenantKey;

    private int sdkModule;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    /** 0 默认范围 1 自定义范围 */
    private int isCustom;

    /** 0 PC 1 移动端 */
    private int clientType;

    /** 适用流程（多数据 id，场景 WFP_SIGNSTYLE_SCOPE_WF） */
    private long multWfId;

    private Integer orderId;

    private long signTConfigId;

    private long commentTConfigId;

    /** 日志显示用，不存库 */
    private String applyScopeLogValue;
}
