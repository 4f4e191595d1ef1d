package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import lombok.Data;

import java.io.Serializable;

@Data
public class DynamicNodeEntityDto implements Serializable {

    private long id;
    private String nodeAttr;
    private String nodeName;
    private String nodeType;
    private long pubNodeId;
}
