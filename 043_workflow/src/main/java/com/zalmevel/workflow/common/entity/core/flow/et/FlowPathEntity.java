package com.zalmevel.workflow.common.entity.core.flow.et;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class FlowPathEntity implements Serializable {

    private long end;
    private long start;
    private int pass;
    private long id;
    private String type;
    private int paasCount;
    private LocalDateTime createTime;
}
