package com.zalmevel.workflow.common.entity.list.flowcenter;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowCenterAppOptMenusEntity implements Serializable {

    private String sourceType;
}
