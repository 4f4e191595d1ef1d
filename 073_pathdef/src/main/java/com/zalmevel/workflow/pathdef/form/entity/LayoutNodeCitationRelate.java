package com.zalmevel.workflow.pathdef.form.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 布局被引用的关系：引用该布局的流程与节点
 */
@Data
public class LayoutNodeCitationRelate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long workflowId;
    private String workflowName;
    private Long nodeId;
    private String nodeName;
    /**
     * 布局id
     */
    private Long layoutId;
}
