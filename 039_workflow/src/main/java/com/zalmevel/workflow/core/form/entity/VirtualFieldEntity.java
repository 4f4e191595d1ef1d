package com.zalmevel.workflow.core.form.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 虚拟字段的值 (wfc_virtual_field)
 */
@Data
public class VirtualFieldEntity implements Serializable {

    private long id;

    private long requestId;

    /** 虚拟字段名 */
    private String fieldName;

    private String fieldValue;

    private String showName;

    private long creator;

    private LocalDateTime createTime;

    private String tenantKey;
}
