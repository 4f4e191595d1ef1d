package com.zalmevel.workflow.common.entity.recycle;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class WflRecycleLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientIp;
    private Long targetId;
    private LocalDateTime createTime;
}
