package com.zalmevel.workflow.common.entity.pathdef.path.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * Relation of a draft-opinion widget to a form layout (table wfp_widget_relatelayout).
 */
@Data
public class WfpWidgetRelateLayoutEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    private int deleteType;

    private String tenantKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowid;

    @JsonSerialize(using = ToStringSerializer.class)
    private long widgetId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long layoutId;
}
