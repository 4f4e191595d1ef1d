package com.zalmevel.workflow.common.entity.pathdef.applyset;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpVariableReferEntity implements Serializable {

    private long id;
    private String name;
    private LocalDateTime referTime;
}
