package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import lombok.Data;

import java.io.Serializable;

@Data
public class DynamicNodeEntityDto implements Serializable {

    private long id;
    /** WfpNodeAttr code */
    private int nodeAttr;
    private String nodeName;
    /** WfpNodeType code */
    private int nodeType;
    private long pubNodeId;
}
