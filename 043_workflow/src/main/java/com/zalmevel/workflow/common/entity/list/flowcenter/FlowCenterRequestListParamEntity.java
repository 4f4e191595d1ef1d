package com.zalmevel.workflow.common.entity.list.flowcenter;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowCenterRequestListParamEntity implements Serializable {

    private List<String> optMenusIds;
    private List<FlowCenterOrderParams> orderParam;
    private List<Long> sourceIds;
    private String sourceType;
    private List<String> subChecks;
    private int viewType;
}
