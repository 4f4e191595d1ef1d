package com.zalmevel.workflow.engine.applyset.entity.signcomment;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * One row of wfp_signstyle_tconfig: the style of sign (templateType 0) or comment (1) display of a range.
 */
@Data
public class WfpSignStyleTConfigEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String tenantKey;

    private int sdkModule;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    private long scopeId;

    private int clientType;

    private int isCustom;

    private int templateType;

    private long templateId;

    private String showConfig;

    private String sourceConfig;

    private String buttonConfig;

    private int dividerStyle;

    private String lineColor;

    /** 日志显示用，不存库 */
    private String dividerStyleLogValue;

    /** 日志显示用，不存库 */
    private String templateIdLogValue;
}
