package com.zalmevel.workflow.common.entity.pathdef.applyset.transfer;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * One custom reject-reason option of a tenant and module (table wfp_reject_reason_option).
 */
@Data
@ElogTransform(tablename = "wfp_reject_reason_option", name = "退回原因选项")
public class WfpRejectReasonOptionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;

    @ElogTransform(ignore = true)
    private long creator;

    @ElogTransform(ignore = true)
    private LocalDateTime createTime;

    @ElogTransform(ignore = true)
    private LocalDateTime updateTime;

    @ElogTransform(ignore = true)
    private String tenantKey;

    @ElogTransform(ignore = true)
    private int deleteType;

    /** Module the option belongs to (column sdkmodule). */
    @ElogTransform(ignore = true)
    private int sdkModule;

    @ElogTransform(name = "退回原因内容", labelId = 148302)
    private String reasonText;

    /** 1: sealed (hidden unless sealed options are asked for), 0: open. */
    @ElogTransform(name = "封存")
    private int sealOption;

    @ElogTransform(name = "顺序")
    private int orderId;
}
