package com.zalmevel.workflow.engine.applyset.entity.sysfield;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * One row of wfp_apply_sysfield_set: the display format of the system fields per tenant and module.
 */
@Data
public class WfpApplySysFieldSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private int timeFormat;

    private int levelDep;

    private int levelSub;

    private String levelSeparator;

    private String tenantKey;

    private int sdkModule;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;
}
