package com.zalmevel.workflow.pathdef.pathnode.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * One button of a free-flow step template (read by FlowMenuDao from the free-menu schema); converted into a node menu.
 */
@Data
public class FlowStepButtonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String btnTitle;
    private String type;
    private String sceneType;
    private int sort;
    private int status;
}
