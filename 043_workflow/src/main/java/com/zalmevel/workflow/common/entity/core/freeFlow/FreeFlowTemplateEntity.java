package com.zalmevel.workflow.common.entity.core.freeFlow;


import java.time.LocalDateTime;
import lombok.Data;

@Data
public class FreeFlowTemplateEntity {

    private String tpName;
    private int tpType;
    private long id;
    private Long creator;
    private LocalDateTime createTime;
    private String tenantKey;
    private int deleteType;
    private int module;
    private int nodenum;
    private LocalDateTime updateTime;
}
