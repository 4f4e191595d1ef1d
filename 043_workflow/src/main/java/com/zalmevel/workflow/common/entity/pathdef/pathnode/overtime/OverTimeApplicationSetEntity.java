package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OverTimeApplicationSetEntity implements Serializable {

    private int id;
    private int isOpen;
    private int isSkipWorkingTime;
    private int sentryScanRate;
}
