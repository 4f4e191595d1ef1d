package com.zalmevel.workflow.common.entity.list.flowcenter;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowCenterOrderParams implements Serializable {

    private int dspOrder;
    private String id;
    private String sortType;
}
