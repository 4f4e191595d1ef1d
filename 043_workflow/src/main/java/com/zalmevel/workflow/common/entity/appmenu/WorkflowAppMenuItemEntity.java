package com.zalmevel.workflow.common.entity.appmenu;

import java.util.List;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class WorkflowAppMenuItemEntity implements Serializable {

    private List<WorkflowAppMenuGroupEntity> child;
    private String content;
    private String id;
    private Map<String, Object> otherParams;
}
