package com.zalmevel.workflow.common.entity.list.requestlist;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Supervise log of a request: one row per user a supervise operation reached.
 */
@Data
@TableName("wfc_supervise_operate_log")
public class RequestListSuperviseLogEntity implements Serializable {

    private Long id;
    private Long requestid;
    private Long userid;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Integer deleteType;
    private String tenantKey;
}
