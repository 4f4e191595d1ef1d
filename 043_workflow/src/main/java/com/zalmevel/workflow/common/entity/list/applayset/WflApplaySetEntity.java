package com.zalmevel.workflow.common.entity.list.applayset;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class WflApplaySetEntity implements Serializable {

    private long id;
    private String setCode;
    private String setValue;
    private LocalDateTime createTime;
    private int sdkModule;
    private LocalDateTime updateTime;
    private long creator;
    private String tenantKey;
}
