package com.zalmevel.workflow.common.entity.right.monitorset;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestMonitorTargetEntity implements Serializable {

    private String avatarInfo;
}
