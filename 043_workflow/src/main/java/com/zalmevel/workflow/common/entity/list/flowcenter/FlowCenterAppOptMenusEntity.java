package com.zalmevel.workflow.common.entity.list.flowcenter;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowCenterAppOptMenusEntity implements Serializable {

    private String id;
    private String name;
    /** the source types the menu offers (the new-flow menu only) */
    private java.util.List<FlowCenterAppCommonEntity> sourceType;

    public FlowCenterAppOptMenusEntity() {
    }

    public FlowCenterAppOptMenusEntity(String id, String name, java.util.List<FlowCenterAppCommonEntity> sourceType) {
        this.id = id;
        this.name = name;
        this.sourceType = sourceType;
    }
}
